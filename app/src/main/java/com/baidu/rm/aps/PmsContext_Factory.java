/*
 * Lazily creates one shared PmsContext. Because get() is synchronized, concurrent first calls
 * build only one instance.
 */
package com.baidu.rm.aps;

public class PmsContext_Factory {

    private static volatile PmsContext instance = null;

    private PmsContext_Factory() {}

    public synchronized static PmsContext get() {
        if (instance == null) {
            instance = new PmsContext();
        }
        return instance;
    }
}
