// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.result;

public class RealNameFaceIDResult extends SapiResult {
    public String callBackKey;
}
