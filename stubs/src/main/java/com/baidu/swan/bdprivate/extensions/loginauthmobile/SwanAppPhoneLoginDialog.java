// Stand-in for the mini-program engine (swan) phone login dialog. No engine runs here.
package com.baidu.swan.bdprivate.extensions.loginauthmobile;

public class SwanAppPhoneLoginDialog {

    /** Outcome of a phone (SMS) login. */
    public interface SwanAppPhoneLoginCallback {
        void onSuccess();

        void onFailure();

        void onCheckCodeViewShow();

        void onCheckCodeViewHide();
    }
}
