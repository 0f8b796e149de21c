// Stand-in for the plugin engine (NPS) callback of a bundle download done by the host.
package com.baidu.nps.interfa;

public interface IPackageDownloadCallback {

    void onProgress(long downloaded, long total);

    void onPackageDownloadFail(String packageName, int code, String message);

    void onPackageDownloadSuccess(String packageName, String filePath);
}
