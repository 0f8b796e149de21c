// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.dto;

import com.baidu.sapi2.utils.enums.BindWidgetAction;

public class WebBindWidgetDTO {
    public BindWidgetAction bindWidgetAction;
    public String bduss;
}
