// Stand-in for the mini-program engine (swan) game ad SDK's download callback. No engine runs here.
package com.baidu.swan.game.ad.downloader.interfaces;

public interface IDownloadCallback {
}
