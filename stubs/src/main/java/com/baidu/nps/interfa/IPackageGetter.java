// Stand-in for the plugin engine (NPS) host adapter that looks up and downloads bundles.
package com.baidu.nps.interfa;

import com.baidu.nps.pm.IBundleInfo;

import java.util.List;

public interface IPackageGetter {

    void downloadBundle(IBundleInfo bundleInfo, String filePath, int downType, IPackageDownloadCallback callback);

    /** An empty or null list asks for every bundle. */
    void getBundleInfo(List<IBundleInfo> bundleInfoList, IPackageGetCallback callback);
}
