/*
 * Lazily creates one shared UpdateContext on the first get and returns that instance on each later
 * call.
 */
package com.baidu.yiju.pyramid;

public class UpdateContext_Factory {
    private static volatile UpdateContext instance = null;

    private UpdateContext_Factory() {}

    public static synchronized UpdateContext get() {
        if (instance == null) {
            instance = new UpdateContext();
        }

        return instance;
    }
}
