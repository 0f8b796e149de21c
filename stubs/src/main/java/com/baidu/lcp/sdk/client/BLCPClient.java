package com.baidu.lcp.sdk.client;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Stands in for the LCP SDK's long-connection client, which carries the IM SDK's traffic. The IM
 * stand-in talks to its chat server in process, so the connection is up as soon as it is opened;
 * the result goes out as the SDK's local broadcast "com.baidu.lcp.sdk.broadcast".
 */
public class BLCPClient {
    public static final String ACTION_STATE = "com.baidu.lcp.sdk.broadcast";
    public static final String EXTRA_STATE = "com.baidu.lcp.sdk.connect.state";

    private static volatile int sState = -1;

    public static void connect(Context context, String appId, String cuid, int openType) {
        sState = appId == null || appId.isEmpty() || cuid == null || cuid.isEmpty() ? -1 : 0;
        Intent intent = new Intent(ACTION_STATE);
        intent.putExtra(EXTRA_STATE, sState);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /** 0 while connected, -1 otherwise. */
    public static int getLcpConnectState() {
        return sState;
    }
}
