/*
 * Inactive ISwanAppGameDownload: the query reports false, and the delete, record, pause, resume
 * and install calls do nothing.
 */
package com.baidu.swan.games.ioc.impl;

import com.baidu.swan.apps.gamecenter.IGameCenterDownloadCallback;
import com.baidu.swan.games.ioc.interfaces.ISwanAppGameDownload;

public class DefaultSwanAppGameDownloadImpl implements ISwanAppGameDownload {
    @Override
    public boolean handleQueryOneDownload(String packageName, String downloadUrl, String versionCode, boolean isUpdateExisted, IGameCenterDownloadCallback callback) {
        // Returns false and never invokes the callback, so a caller waiting on it receives no
        // result.
        return false;
    }

    @Override
    public void handleDeleteDownload(String downloadUrl) {

    }

    /**
     * The record is discarded; nothing is stored.
     */
    @Override
    public void insertDownloadRecord(String appName, String appIcon, String downloadUrl, String packageName, String versionCode) {

    }

    @Override
    public void handlePauseDownload(String url) {

    }

    @Override
    public void handleResumeDownload(String url) {

    }

    @Override
    public void handleInstallApp(String path, String packageName) {

    }

}
