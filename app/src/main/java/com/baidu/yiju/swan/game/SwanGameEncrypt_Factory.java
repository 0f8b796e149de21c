/*
 * Hands out one lazily made SwanGameEncrypt; because get is synchronized, concurrent first calls
 * still create only one.
 */
package com.baidu.yiju.swan.game;

public class SwanGameEncrypt_Factory {

    private static volatile SwanGameEncrypt instance = null;

    private SwanGameEncrypt_Factory() {
    }

    public static synchronized SwanGameEncrypt get() {
        if (instance == null) {
            instance = new SwanGameEncrypt();
        }
        return instance;
    }
}
