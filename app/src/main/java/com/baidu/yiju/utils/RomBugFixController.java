package com.baidu.yiju.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Works around ROM faults at start. fixTimeOut stops the finalizer watchdog, which on some ROMs
 * ends the app with a TimeoutException when a finalize() runs long in the background.
 */
public class RomBugFixController {
    private static final String TAG = "RomBugFixController";

    public static void fixTimeOut() {
        try {
            Class<?> clazz = Class.forName("java.lang.Daemons$FinalizerWatchdogDaemon");
            Field instanceField = clazz.getDeclaredField("INSTANCE");
            instanceField.setAccessible(true);
            Object watchdog = instanceField.get(null);
            Method stop = clazz.getSuperclass().getDeclaredMethod("stop");
            stop.setAccessible(true);
            stop.invoke(watchdog);
        } catch (Throwable e) {
            // no such daemon on this runtime
            Log.w(TAG, "finalizer watchdog not stopped: " + e);
        }
    }
}
