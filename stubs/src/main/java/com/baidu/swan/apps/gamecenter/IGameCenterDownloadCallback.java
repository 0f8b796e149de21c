// Stand-in for the mini-program engine (swan) game center's download callback. No engine runs here.
package com.baidu.swan.apps.gamecenter;

public interface IGameCenterDownloadCallback {
}
