package com.baidu.rm.nps;

import com.baidu.searchbox.pms.init.RequestParams;

/**
 * Holds the one PackageGetterBridge that the NPS package getter and the package service
 * registration (PmsContext) share, so the fetch-all results reach the getter's callers.
 */
public class PluginInitManager {

    private static final PluginInitManager sInstance = new PluginInitManager();

    private final PackageGetterBridge mPackageGetterBridge = new PackageGetterBridge();

    private PluginInitManager() {
    }

    public static PluginInitManager getInstance() {
        return sInstance;
    }

    public PackageGetterBridge getPackageGetterBridge() {
        return mPackageGetterBridge;
    }

    public RequestParams.Channel getFetchAllChannel() {
        return mPackageGetterBridge.getFetchAllChannel();
    }
}
