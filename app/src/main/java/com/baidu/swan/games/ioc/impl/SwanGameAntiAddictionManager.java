/*
 * Adapts the payment module's anti-addiction check to AntiAddictionManager. The amount is passed
 * through unchanged, and the success or failure from AntiAddictionAccount.OnResult is relayed to
 * the payment callback.
 */
package com.baidu.swan.games.ioc.impl;

import com.baidu.swan.apps.adaptation.game.interfaces.ISwanGameAntiAddictionManager;
import com.baidu.swan.apps.pay.SwanAppPaymentManager;
import com.baidu.swan.games.antiaddiction.AntiAddictionAccount;
import com.baidu.swan.games.antiaddiction.AntiAddictionManager;

public class SwanGameAntiAddictionManager implements ISwanGameAntiAddictionManager {

    @Override
    public void checkAntiAddictionPay(String amount, final SwanAppPaymentManager.OnResult callBack) {
        AntiAddictionManager.getInstance().checkAntiAddictionPay(amount, new AntiAddictionAccount.OnResult() {
            @Override
            public void onSuccess() {
                // A null callback is allowed: the check still runs, but its outcome is dropped.
                if (callBack != null) {
                    callBack.onSuccess();
                }
            }

            @Override
            public void onFail(String msg) {
                if (callBack != null) {
                    // The failure message is forwarded unchanged.
                    callBack.onFail(msg);
                }
            }
        });
    }
}
