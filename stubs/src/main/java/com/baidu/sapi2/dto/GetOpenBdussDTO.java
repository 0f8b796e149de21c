// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.dto;

import java.util.ArrayList;
import java.util.List;

public class GetOpenBdussDTO {
    public String clientId;
    public List<String> targetTplList = new ArrayList<>();
}
