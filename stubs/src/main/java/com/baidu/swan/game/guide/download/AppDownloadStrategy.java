// Stand-in for the mini-game guide's download rules. No engine runs here.
package com.baidu.swan.game.guide.download;

import com.baidu.down.manage.Download;

public class AppDownloadStrategy {

    /** Whether the download's file is complete on the device: it finished with all its bytes. */
    public static boolean isDownloadFileExist(Download download) {
        return download.getState() == Download.DownloadState.FINISH
                && download.getTotalbytes() > 0 && download.getCurrentbytes() >= download.getTotalbytes();
    }
}
