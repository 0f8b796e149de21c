// Stand-in for the plugin SDK (APS) configuration: the debug switch set through PluginManager.
package com.baidu.searchbox.aps.base.utils;

public class BaseConfiger {

    private static volatile boolean sDebug;

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }
}
