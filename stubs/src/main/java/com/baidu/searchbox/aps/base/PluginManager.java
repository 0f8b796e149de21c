// Stand-in for the plugin SDK (APS) entry point: keeps the host context and the debug switch.
package com.baidu.searchbox.aps.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.baidu.searchbox.aps.base.utils.BaseConfiger;

public class PluginManager {

    private static volatile Context sContext;
    private static volatile boolean sMainProcess = true;

    public static void init(Context context, boolean isMainProcess) {
        sContext = context.getApplicationContext();
        sMainProcess = isMainProcess;
    }

    public static void setDebug(boolean debug) {
        BaseConfiger.setDebug(debug);
    }

    /** The context of init, or the first one the SDK was handed elsewhere. */
    public static Context getContext() {
        return sContext;
    }

    public static void attachContext(Context context) {
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static boolean isMainProcess() {
        return sMainProcess;
    }

    /** The host's application info with its manifest meta-data, or null before any context. */
    public static ApplicationInfo getApplicationInfoWithMetaData() {
        Context context = sContext;
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
