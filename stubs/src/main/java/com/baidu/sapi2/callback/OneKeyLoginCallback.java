// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.OneKeyLoginResult;

public interface OneKeyLoginCallback {
    void onSuccess(OneKeyLoginResult result);

    void onFail(OneKeyLoginResult result);

    /** The one-key page was left for another way of logging in. */
    void onGuideProcess(OneKeyLoginResult result);
}
