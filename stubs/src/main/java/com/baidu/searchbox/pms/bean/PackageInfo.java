// Stand-in for the package service (PMS) SDK's package record: one package as the package server
// lists it.
package com.baidu.searchbox.pms.bean;

public class PackageInfo {
    public String channelId;
    public String packageName;
    public String md5;
    public String downloadUrl;
    /** Where the downloaded file is written. */
    public String filePath;
    public long version;
    public long size;
    public int isSilence;
    /** Server side extra data, a JSON object string. */
    public String extraServer;

    @Override
    public String toString() {
        return "PackageInfo{" + channelId + ", " + packageName + ", " + version + "}";
    }
}
