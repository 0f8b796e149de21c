/*
 * Plain holder for one game download: its url, name, state, percent and apk id. Instances come
 * only from create, which sets url and name, and the rest start as not started, at 0 percent.
 */
package com.baidu.swan.game.guide.download;

import com.baidu.swan.apps.SwanAppLibConfig;
import com.baidu.swan.game.ad.downloader.model.DownloadState;

public class GamenowDownload {
    public static final String NO_PROGRESS = "0";
    public static final boolean DEBUG = SwanAppLibConfig.DEBUG;
    public String url;
    public String name;
    public DownloadState status = DownloadState.NOT_START;
    /**
     * Parsing NO_PROGRESS keeps the initial int percent in step with the string constant, which is
     * 0.
     */
    public int percent = Integer.parseInt(NO_PROGRESS);
    private String gamenowApkId;

    /**
     * Private, so create is the only way to get an instance.
     */
    private GamenowDownload() {

    }

    public static GamenowDownload create(String url, String name) {
        GamenowDownload download = new GamenowDownload();
        download.url = url;
        download.name = name;
        return download;
    }

    public String getGamenowApkId() {
        return gamenowApkId;
    }

    public void setGamenowApkId(String apkId) {
        this.gamenowApkId = apkId;
    }
}
