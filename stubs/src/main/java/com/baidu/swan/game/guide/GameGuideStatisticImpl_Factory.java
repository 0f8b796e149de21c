// Stand-in for the mini-program engine (swan) factory of the game guide statistics. No engine runs here.
package com.baidu.swan.game.guide;

public class GameGuideStatisticImpl_Factory {

    private static volatile GameGuideStatisticImpl instance;

    private GameGuideStatisticImpl_Factory() {
    }

    public static synchronized GameGuideStatisticImpl get() {
        if (instance == null) {
            instance = new GameGuideStatisticImpl();
        }
        return instance;
    }
}
