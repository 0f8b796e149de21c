/*
 * Lazily creates one shared SapiConfig on the first get and returns that instance on each later
 * call.
 */
package com.baidu.yiju.pyramid;

public class SapiConfig_Factory {
    private static volatile SapiConfig instance = null;

    private SapiConfig_Factory() {}

    public static synchronized SapiConfig get() {
        if (instance == null) {
            instance = new SapiConfig();
        }

        return instance;
    }
}
