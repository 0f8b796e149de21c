package com.baidu.yiju.swan.game;

import com.baidu.swan.games.ioc.impl.DefaultSwanGameControlGuideImpl;
import com.baidu.swan.games.ioc.interfaces.ISwanGameControlGuide;

/**
 * The app hides no part of the mini-game guide, so it hands out the default control guide.
 */
public class SwanGameControlGuide_Factory {

    private static volatile ISwanGameControlGuide instance = null;

    private SwanGameControlGuide_Factory() {
    }

    public static synchronized ISwanGameControlGuide get() {
        if (instance == null) {
            instance = new DefaultSwanGameControlGuideImpl();
        }
        return instance;
    }
}
