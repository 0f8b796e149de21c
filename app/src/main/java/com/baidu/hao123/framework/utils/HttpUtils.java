/*
 * Wraps NetworkUtil: it gives connectivity as a boolean and maps the integer network type onto the
 * NetType enum.
 */
package com.baidu.hao123.framework.utils;

import android.content.Context;

import com.baidu.hao123.framework.net.NetType;

/**
 * Network checks used before requests and downloads.
 */
public class HttpUtils {

    public static boolean isNetWorkConnected(Context context) {
        return NetworkUtil.isNetworkAvailable(context);
    }

    public static NetType getNetworkType(Context context) {
        // NET_TYPE_NONE and any other code fall to default and give NetType.None; a connected
        // ethernet link arrives here as NET_TYPE_MOBILE and so becomes Mobile.
        switch (NetworkUtil.getNetType(context)) {
            case NetworkUtil.NET_TYPE_WIFI:
                return NetType.Wifi;
            case NetworkUtil.NET_TYPE_MOBILE:
                return NetType.Mobile;
            default:
                return NetType.None;
        }
    }
}
