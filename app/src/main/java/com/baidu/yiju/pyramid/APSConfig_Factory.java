/*
 * Lazily creates one shared APSConfig on the first get and returns that instance on each later
 * call.
 */
package com.baidu.yiju.pyramid;

public class APSConfig_Factory {
    private static volatile APSConfig instance = null;

    private APSConfig_Factory() {}

    public static synchronized APSConfig get() {
        if (instance == null) {
            instance = new APSConfig();
        }

        return instance;
    }
}
