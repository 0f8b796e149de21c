// Stand-in for the mini-program engine (swan) host adapter that answers a game script's asynchronous call. No engine runs here.
package com.baidu.swan.apps.adaptation.game.interfaces;

import com.baidu.swan.apps.binding.model.JSObjectMap;

public interface ISwanGameAsyncCallbackUtils {

    void call(JSObjectMap jsObjectMap, boolean result, Object data);
}
