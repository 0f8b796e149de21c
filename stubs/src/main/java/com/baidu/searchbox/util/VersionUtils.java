package com.baidu.searchbox.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.searchbox.common.runtime.AppRuntime;

/**
 * Stand-in for the searchbox version helper: the app's version name from the package manager.
 */
public class VersionUtils {
    private VersionUtils() {
    }

    public static String getVersionName() {
        Context context = AppRuntime.getAppContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
