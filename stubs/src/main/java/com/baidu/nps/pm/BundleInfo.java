// Stand-in for the plugin engine (NPS) record of one bundle on this device.
package com.baidu.nps.pm;

public class BundleInfo implements IBundleInfo {

    private final String mPackageName;
    private final int mVersionCode;

    public BundleInfo(String packageName, int versionCode) {
        mPackageName = packageName;
        mVersionCode = versionCode;
    }

    @Override
    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String getMd5() {
        return null;
    }

    @Override
    public String getDownloadUrl() {
        return null;
    }

    /** Installed version, 0 when the bundle is not installed. */
    @Override
    public int getVersionCode() {
        return mVersionCode;
    }
}
