/*
 * Holds one lazily created SwanAppZidManager; get() is synchronized, so concurrent first calls
 * never build two managers.
 */
package com.baidu.yiju.swan;

public class SwanAppZidManager_Factory {

    private SwanAppZidManager_Factory() {

    }

    private static volatile SwanAppZidManager instance = null;

    public static synchronized SwanAppZidManager get() {
        if (instance == null) {
            instance = new SwanAppZidManager();
        }
        return instance;
    }
}
