// Stand-in for the mini-program engine (swan) anti-addiction rules. The game server that rules on a payment cannot be had, so every payment check is refused. No engine runs here.
package com.baidu.swan.games.antiaddiction;

public class AntiAddictionManager {

    private static final AntiAddictionManager sInstance = new AntiAddictionManager();

    public static AntiAddictionManager getInstance() {
        return sInstance;
    }

    public void checkAntiAddictionPay(String amount, AntiAddictionAccount.OnResult callback) {
        if (callback != null) {
            callback.onFail("防沉迷校验不可用，无法支付");
        }
    }
}
