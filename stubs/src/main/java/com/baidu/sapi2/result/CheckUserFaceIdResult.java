// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.result;

public class CheckUserFaceIdResult extends SapiResult {
    /** Name to verify when the account still has to pass the check; empty otherwise. */
    public String livingUname = "";
    /** 1 once the account has passed the real-name check. */
    public int status;
}
