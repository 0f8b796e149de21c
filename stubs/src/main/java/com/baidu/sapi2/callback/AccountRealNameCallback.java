// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.AccountRealNameResult;

public abstract class AccountRealNameCallback {
    public void onFinish(AccountRealNameResult result) {
    }
}
