// Stand-in for the mini-program engine (swan) state of an app download. No engine runs here.
package com.baidu.swan.game.ad.downloader.model;

public enum DownloadState {
    NOT_START, DOWNLOADING, DOWNLOAD_PAUSED, DOWNLOADED
}
