// Stand-in for the plugin SDK (APS) plugin record: one row of PluginControl's plugin table.
package com.baidu.searchbox.aps.base;

public class Plugin {

    /** Row types: the installed plugin, a newer version the server offers, a downloaded one. */
    public static final int TYPE_INSTALLED = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_DOWNLOADED = 3;

    private final String mPackageName;

    public String name;
    public String description;
    public long updateVersion = -1;
    public String iconUrl;
    public String downloadUrl;
    public boolean removable;
    public boolean visible;
    public long version = -1;
    public String signature;
    public String installTip;
    public String behavior;
    public int type;
    public boolean accessable;
    public boolean enable = true;
    public String invokeMethods;
    public String dependence;
    public int maxCache;
    public String fullApkMd5;
    public String patchUrl;
    public String patchMd5;
    public String apkSize;
    public boolean realtimeUpload;
    public boolean broken;
    public boolean needRemove;
    public String cmdList;

    public Plugin(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public String toString() {
        return "Plugin{" + mPackageName + ", type=" + type + ", version=" + version + "}";
    }
}
