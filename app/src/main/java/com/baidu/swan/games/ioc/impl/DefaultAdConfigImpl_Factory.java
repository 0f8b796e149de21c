/*
 * Lazily creates one shared DefaultAdConfigImpl and returns it from get(); the private constructor
 * prevents instances of the factory.
 */
package com.baidu.swan.games.ioc.impl;

public class DefaultAdConfigImpl_Factory {

    private static volatile DefaultAdConfigImpl instance = null;

    /**
     * 禁止该类的实例化
     **/
    private DefaultAdConfigImpl_Factory() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized DefaultAdConfigImpl get() {
        if (instance == null) {
            instance = new DefaultAdConfigImpl();
        }
        return instance;
    }

}
