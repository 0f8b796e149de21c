// Stand-in for the mini-program engine (swan) host adapter that guides players to the game store app. No engine runs here.
package com.baidu.swan.games.ioc.interfaces;

import android.content.Context;
import com.baidu.swan.apps.scheme.actions.SwanAppDownloadAction;
import com.baidu.swan.game.ad.downloader.interfaces.IDownloadCallback;

public interface IGamenowGuideFunc {

    void init();

    boolean checkNeedDownload();

    String getPackageName();

    boolean handleAppDownload(Context context, SwanAppDownloadAction.SwanAppDownloadType type, IDownloadCallback listener);
}
