// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.shell.result.WebAuthResult;

public interface SmsViewLoginCallback {
    void onSuccess(WebAuthResult result);

    void onFailure(WebAuthResult result);

    void onCheckCodeViewShow();

    void onCheckCodeViewHide();

    void onNeedBack(WebAuthResult result);
}
