// Stand-in for the mini-program engine (swan) listener of a face or real-name check. No engine runs here.
package com.baidu.swan.bdprivate.account;

public interface VerifyUserFaceIDListener {

    void onSuccess(SwanRealNameResult result);

    void onFailure(String msg);
}
