/*
 * Lazily creates one shared ViewFactory on the first get and returns that instance on each later
 * call.
 */
package com.baidu.yiju.pyramid;

public class ViewFactory_Factory {
    private static volatile ViewFactory instance = null;

    private ViewFactory_Factory() {}

    public static synchronized ViewFactory get() {
        if (instance == null) {
            instance = new ViewFactory();
        }

        return instance;
    }
}
