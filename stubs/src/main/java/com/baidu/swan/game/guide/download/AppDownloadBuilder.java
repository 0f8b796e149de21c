// Stand-in for the mini-game guide's download record builder: it names the app a download is for.
// No engine runs here.
package com.baidu.swan.game.guide.download;

import com.baidu.down.manage.Download;

public class AppDownloadBuilder {

    private final Download mDownload;

    public AppDownloadBuilder(Download download) {
        mDownload = download;
    }

    /** Id of the downloaded app: the key the download was started with (its package name). */
    public String getApkId() {
        return mDownload.getKeyByUser();
    }
}
