package com.baidu.yiju.app.config;

/**
 * Constants of the build the app talks to its server with.
 */
public class ApiConstant {

    /**
     * OUTSOURCE is true only in builds made for outside game makers: they get the custom game entry,
     * the jssdk auth check and the game event log viewer. The store build keeps it false.
     */
    public static final boolean OUTSOURCE = false;

    public static boolean isOutsource() {
        return OUTSOURCE;
    }
}
