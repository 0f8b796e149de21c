package com.baidu.searchbox.ruka;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Ruka performance-monitor SDK (ANR and looper monitors). Its reports go to a
 * server that can't be had; here starting the monitors is only recorded.
 */
public class Ruka {
    private static final String TAG = "Ruka";

    private Ruka() {
    }

    public static void startAnrMonitor(Context context) {
        Log.i(TAG, "startAnrMonitor");
    }

    public static void startLooperMonitor(Context context) {
        Log.i(TAG, "startLooperMonitor");
    }
}
