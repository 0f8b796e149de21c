// Stand-in for the mini-program engine (swan) host adapter for app downloads started by games. No engine runs here.
package com.baidu.swan.games.ioc.interfaces;

import com.baidu.swan.apps.gamecenter.IGameCenterDownloadCallback;

public interface ISwanAppGameDownload {

    boolean handleQueryOneDownload(String packageName, String downloadUrl, String versionCode, boolean isUpdateExisted, IGameCenterDownloadCallback callback);

    void handleDeleteDownload(String downloadUrl);

    void insertDownloadRecord(String appName, String appIcon, String downloadUrl, String packageName, String versionCode);

    void handlePauseDownload(String url);

    void handleResumeDownload(String url);

    void handleInstallApp(String path, String packageName);
}
