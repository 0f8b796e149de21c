// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.result;

public class SapiResult {
    public static final int RESULT_CODE_SUCCESS = 0;
    /** The user left the pass page without finishing it. */
    public static final int ERROR_CODE_USER_CANCEL = -301;
    /** The BDUSS handed in is not the one of the current session. */
    public static final int ERROR_CODE_BDUSS_EXPIRED = -10001;
    /** The service is not offered here. */
    public static final int ERROR_CODE_UNAVAILABLE = -1;

    private int resultCode = RESULT_CODE_SUCCESS;
    private String resultMsg = "";

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /** Fills code and message in one call; returns this result. */
    public SapiResult with(int code, String msg) {
        this.resultCode = code;
        this.resultMsg = msg;
        return this;
    }
}
