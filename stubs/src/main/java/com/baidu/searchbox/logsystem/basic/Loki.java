package com.baidu.searchbox.logsystem.basic;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Loki crash-log SDK. Crash collection and upload need its native part and its
 * server; here start-up is only recorded. The SDK's own service runs in the ":loki" process.
 */
public class Loki {
    private static final String TAG = "Loki";
    private static final String SERVICE_PROCESS_SUFFIX = ":loki";

    private Loki() {
    }

    public static boolean isLokiService(String processName) {
        return processName != null && processName.endsWith(SERVICE_PROCESS_SUFFIX);
    }

    public static void initService() {
        Log.i(TAG, "initService");
    }

    public static void init(Context context) {
        Log.i(TAG, "init");
    }

    public static void initNative(Context context) {
        Log.i(TAG, "initNative");
    }
}
