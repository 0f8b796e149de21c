// Stand-in for the package service (PMS) SDK's download manager; downloads go through PmsManager.
package com.baidu.searchbox.pms.download;

public class DownloadManager implements IDownloadManager {

    private static final DownloadManager sInstance = new DownloadManager();

    public static DownloadManager getInstance() {
        return sInstance;
    }
}
