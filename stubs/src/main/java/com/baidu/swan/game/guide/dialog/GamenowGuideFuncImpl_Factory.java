// Stand-in for the mini-program engine (swan) factory of the game store guide; it hands out the host's default guide, which never asks for a download. No engine runs here.
package com.baidu.swan.game.guide.dialog;

import com.baidu.swan.games.ioc.impl.DefaultGamenowGuideFunc;
import com.baidu.swan.games.ioc.interfaces.IGamenowGuideFunc;

public class GamenowGuideFuncImpl_Factory {

    private static volatile IGamenowGuideFunc instance;

    private GamenowGuideFuncImpl_Factory() {
    }

    public static synchronized IGamenowGuideFunc get() {
        if (instance == null) {
            instance = new DefaultGamenowGuideFunc();
        }
        return instance;
    }
}
