package com.baidu.common.config;

/**
 * Stand-in for the SDKs' shared app identity: the app name the host sets at start-up.
 */
public class AppIdentityManager {
    private static final AppIdentityManager INSTANCE = new AppIdentityManager();
    private volatile String mAppName = "";

    private AppIdentityManager() {
    }

    public static AppIdentityManager getInstance() {
        return INSTANCE;
    }

    public void setAppName(String appName) {
        mAppName = appName;
    }

    public String getAppName() {
        return mAppName;
    }
}
