// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.callback;

public abstract class GlobalCallback {
    /** Called when a pass call comes before init(SapiConfiguration). */
    public void onNeedInitPassSdk() {
    }

    /** Called after every change of the current session. */
    public void onLoginStatusChange() {
    }
}
