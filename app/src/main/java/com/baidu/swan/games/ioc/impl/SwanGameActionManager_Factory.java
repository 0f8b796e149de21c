/*
 * Lazily creates one shared SwanGameActionManager and returns it from get(); the private
 * constructor prevents instances of the factory.
 */
package com.baidu.swan.games.ioc.impl;

public class SwanGameActionManager_Factory {

    private static volatile SwanGameActionManager instance = null;

    /**
     * 禁止该类的实例化
     **/
    private SwanGameActionManager_Factory() {
    }

    /**
     * Synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized SwanGameActionManager get() {
        if (instance == null) {
            instance = new SwanGameActionManager();
        }
        return instance;
    }

}
