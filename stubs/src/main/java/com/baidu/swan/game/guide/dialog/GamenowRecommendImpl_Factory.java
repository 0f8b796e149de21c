// Stand-in for the mini-program engine (swan) factory of the game store recommendation; it hands out the host's default, which shows none. No engine runs here.
package com.baidu.swan.game.guide.dialog;

import com.baidu.swan.games.ioc.impl.DefaultGamenowRecommendImpl;
import com.baidu.swan.games.ioc.interfaces.IGamenowRecommend;

public class GamenowRecommendImpl_Factory {

    private static volatile IGamenowRecommend instance;

    private GamenowRecommendImpl_Factory() {
    }

    public static synchronized IGamenowRecommend get() {
        if (instance == null) {
            instance = new DefaultGamenowRecommendImpl();
        }
        return instance;
    }
}
