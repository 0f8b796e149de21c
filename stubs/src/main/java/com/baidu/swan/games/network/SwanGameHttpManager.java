// Stand-in for the mini-program engine (swan) HTTP client of games, handed on to the searchbox
// HTTP stack (OkHttp). No engine runs here.
package com.baidu.swan.games.network;

import com.baidu.searchbox.http.HttpManager;
import com.baidu.swan.facade.init.SwanAppInitHelper;

import okhttp3.Callback;
import okhttp3.Request;

public class SwanGameHttpManager extends HttpManager {

    private SwanGameHttpManager() {
        super(SwanAppInitHelper.getAppContext());
    }

    public static SwanGameHttpManager newHttpManager() {
        return new SwanGameHttpManager();
    }

    public void call(Request request, Callback callback) {
        getOkHttpClient().newCall(request).enqueue(callback);
    }
}
