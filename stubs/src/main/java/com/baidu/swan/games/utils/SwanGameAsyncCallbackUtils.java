// Stand-in for the mini-program engine (swan) answer to a game script's asynchronous call; no script waits for it here. No engine runs here.
package com.baidu.swan.games.utils;

import com.baidu.swan.apps.binding.model.JSObjectMap;

public class SwanGameAsyncCallbackUtils {

    public static void call(JSObjectMap jsObjectMap, boolean result, Object data) {
    }
}
