/*
 * Holds one lazily created SwanAppDeviceInfo; get() is synchronized, so concurrent first calls
 * still construct a single instance.
 */
package com.baidu.yiju.swan;

public class SwanAppDeviceInfo_Factory {

    private SwanAppDeviceInfo_Factory() {

    }

    private static volatile SwanAppDeviceInfo instance = null;

    public static synchronized SwanAppDeviceInfo get() {
        if (instance == null) {
            instance = new SwanAppDeviceInfo();
        }
        return instance;
    }
}
