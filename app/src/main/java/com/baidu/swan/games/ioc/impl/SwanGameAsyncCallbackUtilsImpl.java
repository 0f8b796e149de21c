/*
 * Forwards JS async callback reporting to the static SwanGameAsyncCallbackUtils.call. The callback
 * map, success flag and data pass through unchanged.
 */
package com.baidu.swan.games.ioc.impl;

import com.baidu.swan.apps.adaptation.game.interfaces.ISwanGameAsyncCallbackUtils;
import com.baidu.swan.apps.binding.model.JSObjectMap;
import com.baidu.swan.games.utils.SwanGameAsyncCallbackUtils;

public class SwanGameAsyncCallbackUtilsImpl implements ISwanGameAsyncCallbackUtils {
    @Override
    public void call(JSObjectMap jsObjectMap, boolean result, Object data) {
        SwanGameAsyncCallbackUtils.call(jsObjectMap, result, data);
    }
}
