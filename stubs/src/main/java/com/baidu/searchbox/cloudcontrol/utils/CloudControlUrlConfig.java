package com.baidu.searchbox.cloudcontrol.utils;

/**
 * Stand-in for the cloud-control SDK's host setting (the cloud-control server can't be had).
 */
public class CloudControlUrlConfig {
    private static String sDebugHost;

    private CloudControlUrlConfig() {
    }

    public static void setDebugHost(String host) {
        sDebugHost = host;
    }

    public static String getDebugHost() {
        return sDebugHost;
    }
}
