/*
 * Stand-in for the Cocos2d-x local storage (org.cocos2dx.lib.Cocos2dxLocalStorage), the key/value
 * store a game keeps between runs. Here the store lives in memory.
 */
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLocalStorage {
    private static final Map<String, String> sItems = new HashMap<>();

    /** Removes every item of the store. */
    public static void clear() {
        synchronized (sItems) {
            sItems.clear();
        }
    }
}
