// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.AccountCenterResult;

public abstract class AccountCenterCallback {
    /** Called when the account page changed the session's BDUSS. */
    public void onBdussChange() {
    }

    public void onSocialBind(String extraJson) {
    }

    public abstract void onFinish(AccountCenterResult result);
}
