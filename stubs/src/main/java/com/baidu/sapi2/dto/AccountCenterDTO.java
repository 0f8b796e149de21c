// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.dto;

import java.util.ArrayList;
import java.util.List;

public class AccountCenterDTO {
    /** Hides the phone number and other personal data on the account page. */
    public static final String HIDE_PERSONAL_DATA = "hide_personal_data";

    public String bduss;
    public List<String> paramsList = new ArrayList<>();
}
