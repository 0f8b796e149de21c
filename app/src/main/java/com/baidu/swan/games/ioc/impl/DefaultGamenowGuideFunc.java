/*
 * Inactive IGamenowGuideFunc: init does nothing, no download is ever reported as needed, there is
 * no package name, and download handling reports false.
 */
package com.baidu.swan.games.ioc.impl;

import android.content.Context;

import com.baidu.swan.apps.scheme.actions.SwanAppDownloadAction;
import com.baidu.swan.game.ad.downloader.interfaces.IDownloadCallback;
import com.baidu.swan.games.ioc.interfaces.IGamenowGuideFunc;

public class DefaultGamenowGuideFunc implements IGamenowGuideFunc {
    @Override
    public void init() {

    }

    @Override
    public boolean checkNeedDownload() {
        return false;
    }

    @Override
    public String getPackageName() {
        // Returns null, so callers must handle a missing package name.
        return null;
    }

    @Override
    public boolean handleAppDownload(Context context, SwanAppDownloadAction.SwanAppDownloadType type, IDownloadCallback listener) {
        // Returns false without touching the listener, so no download callback ever fires.
        return false;
    }
}
