// Stand-in for the package service (PMS) SDK's download options.
package com.baidu.searchbox.pms.download;

public class DownloadOptions {
    /** Whether the download is recorded in the download database; the stand-in keeps none. */
    public boolean saveToDb = true;
}
