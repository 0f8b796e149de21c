/*
 * Holds one lazily created SwanAccountAdapter; get() is synchronized, so concurrent first calls
 * still construct only one adapter.
 */
package com.baidu.yiju.swan.account;

public class SwanAccountAdapter_Factory {

    private SwanAccountAdapter_Factory() {

    }

    private static volatile SwanAccountAdapter instance = null;

    public static synchronized SwanAccountAdapter get() {
        if (instance == null) {
            instance = new SwanAccountAdapter();
        }
        return instance;
    }
}
