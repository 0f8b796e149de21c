// Stand-in for the mini-program engine (swan) host adapter for the anti-addiction check before a payment. No engine runs here.
package com.baidu.swan.apps.adaptation.game.interfaces;

import com.baidu.swan.apps.pay.SwanAppPaymentManager;

public interface ISwanGameAntiAddictionManager {

    void checkAntiAddictionPay(String amount, SwanAppPaymentManager.OnResult callBack);
}
