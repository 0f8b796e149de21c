/*
 * Lazily creates one shared SwanGameHttpManagerImpl and returns it from get(); the private
 * constructor prevents instances of the factory.
 */
package com.baidu.swan.games.ioc.impl;

public class SwanGameHttpManagerImpl_Factory {

    private static volatile SwanGameHttpManagerImpl instance = null;

    /**
     * 禁用
     */
    private SwanGameHttpManagerImpl_Factory() {
    }


    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SwanGameHttpManagerImpl get() {
        if (instance == null) {
            instance = new SwanGameHttpManagerImpl();
        }
        return instance;
    }
}
