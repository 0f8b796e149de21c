package com.baidu.lcp.sdk.utils;

import android.content.Context;

/**
 * Stands in for the LCP SDK's constants: the server environment (0 online).
 */
public class LCPConstants {
    public static void setLcpEnv(Context context, int env) {
        context.getSharedPreferences("lcp_sdk", Context.MODE_PRIVATE).edit().putInt("env", env).apply();
    }
}
