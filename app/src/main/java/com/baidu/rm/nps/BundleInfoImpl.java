/*
 * Wraps one PackageInfo and answers each IBundleInfo query by reading the matching field of it
 * directly.
 */
package com.baidu.rm.nps;

import com.baidu.nps.pm.IBundleInfo;
import com.baidu.searchbox.pms.bean.PackageInfo;

/**
 * A package of the package service seen as an NPS bundle.
 */
public class BundleInfoImpl implements IBundleInfo {

    private final PackageInfo mPackageInfo;

    public BundleInfoImpl(PackageInfo packageInfo) {
        mPackageInfo = packageInfo;
    }

    @Override
    public String getPackageName() {
        return mPackageInfo.packageName;
    }

    @Override
    public String getMd5() {
        return mPackageInfo.md5;
    }

    @Override
    public String getDownloadUrl() {
        return mPackageInfo.downloadUrl;
    }

    @Override
    public int getVersionCode() {
        // The cast narrows version to int, so a version outside int range does not come through
        // intact.
        return (int) mPackageInfo.version;
    }
}
