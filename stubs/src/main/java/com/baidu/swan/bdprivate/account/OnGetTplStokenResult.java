// Stand-in for the mini-program engine (swan) result of a token request for other products (tpl stokens). No engine runs here.
package com.baidu.swan.bdprivate.account;

import java.util.Map;

public class OnGetTplStokenResult {

    public Map<String, String> mStokens;
    public int mErrCode;
    public String mErrMsg;
    public String mFailureType;

    /** Callback of the token request. */
    public interface OnGetTplStokenCallback {
        void onSuccess(OnGetTplStokenResult result);

        void onFailure(OnGetTplStokenResult result);

        void onStart();

        void onFinish();
    }
}
