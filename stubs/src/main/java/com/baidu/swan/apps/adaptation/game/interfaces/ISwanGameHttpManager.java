// Stand-in for the mini-program engine (swan) host adapter for a game's network requests. No engine runs here.
package com.baidu.swan.apps.adaptation.game.interfaces;

import com.baidu.searchbox.http.HttpManager;

import okhttp3.Callback;
import okhttp3.Request;

public interface ISwanGameHttpManager {

    HttpManager newHttpManager();

    void call(HttpManager httpManager, Request request, Callback callback);
}
