// Stand-in for the mini-program engine (swan) payment manager. No engine runs here.
package com.baidu.swan.apps.pay;

public class SwanAppPaymentManager {

    /** Outcome of a payment step. */
    public interface OnResult {
        void onSuccess();

        void onFail(String msg);
    }
}
