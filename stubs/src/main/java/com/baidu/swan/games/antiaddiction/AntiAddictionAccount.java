// Stand-in for the mini-program engine (swan) anti-addiction account of the player. No engine runs here.
package com.baidu.swan.games.antiaddiction;

public class AntiAddictionAccount {

    /** Outcome of an anti-addiction check. */
    public interface OnResult {
        void onSuccess();

        void onFail(String msg);
    }
}
