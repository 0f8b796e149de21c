/*
 * Reads this app's own PackageInfo and returns its version name or code, falling back to "" and 0
 * when the lookup fails.
 */
package com.baidu.hao123.framework.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

/**
 * Version of the app's own package.
 */
public class PackageUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra data. An unknown package or a null context ends in the
            // catch and yields null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
