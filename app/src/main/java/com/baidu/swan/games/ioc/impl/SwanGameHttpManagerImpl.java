/*
 * Bridges the generic HttpManager interface to SwanGameHttpManager. Managers are created through
 * that class, and OkHttp requests are sent only through managers of that type.
 */
package com.baidu.swan.games.ioc.impl;

import com.baidu.searchbox.http.HttpManager;
import com.baidu.swan.apps.adaptation.game.interfaces.ISwanGameHttpManager;
import com.baidu.swan.games.network.SwanGameHttpManager;

import okhttp3.Callback;
import okhttp3.Request;

public class SwanGameHttpManagerImpl implements ISwanGameHttpManager {

    @Override
    public HttpManager newHttpManager() {
        return SwanGameHttpManager.newHttpManager();
    }

    @Override
    public void call(HttpManager httpManager, Request request, Callback callback) {
        // A null or foreign HttpManager is silently ignored: the request is not sent and the
        // callback is never called.
        if (httpManager == null || !(httpManager instanceof SwanGameHttpManager)) {
            return;
        }
        SwanGameHttpManager innerHttpManager = (SwanGameHttpManager) httpManager;
        innerHttpManager.call(request, callback);
    }

}
