package com.baidu.searchbox.config;

/**
 * Stand-in for the searchbox build configuration: the flags the app sets at start-up. Only the
 * debug flag is read back.
 */
public class AppConfig {
    private static boolean sDebug;

    private AppConfig() {
    }

    public static void init(boolean debug, boolean beta, boolean daily, boolean preview) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
