// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.result;

public class OneKeyLoginResult extends SapiResult {
    /** The operator's number with its middle digits hidden, e.g. 138****0000. */
    public String encryptPhoneNum;
    /** CM, CT or CU. */
    public String operator;
}
