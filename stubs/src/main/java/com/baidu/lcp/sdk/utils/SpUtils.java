package com.baidu.lcp.sdk.utils;

import android.content.Context;

/**
 * Stands in for the LCP SDK's settings store.
 */
public class SpUtils {
    private static final String NAME = "lcp_sdk";

    public static void setToken(Context context, String token) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString("token", token).apply();
    }

    public static void setSmallFlowEnable(Context context, boolean enable) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putBoolean("small_flow", enable).apply();
    }
}
