/*
 * Classifies the active network through ConnectivityManager. Both public methods go through
 * getActiveNetworkInfo, which turns a null context, a missing service or a thrown exception into
 * null, and both treat null or unconnected info as no network.
 */
package com.baidu.hao123.framework.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the active network as the app reports it.
 */
public class NetworkUtil {
    /** No connection. */
    public static final int NET_TYPE_NONE = 0;
    public static final int NET_TYPE_WIFI = 1;
    public static final int NET_TYPE_MOBILE = 2;

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * One of NET_TYPE_NONE, NET_TYPE_WIFI and NET_TYPE_MOBILE.
     */
    public static int getNetType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        // Any connected type other than Wi-Fi, such as ethernet or Bluetooth, is reported as
        // NET_TYPE_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NET_TYPE_WIFI : NET_TYPE_MOBILE;
    }

    static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        // The lookup can throw, for example a SecurityException when the network-state permission
        // is absent; callers then see no network.
        try {
            ConnectivityManager manager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }
}
