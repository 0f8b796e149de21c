package com.syroren.im._internals.log;

import com.syroren.im.HMR;

/**
 * Stands in for the HMR SDK's log: android.util.Log plus the SDK logger.
 */
public final class Log {

    public static void i(String tag, Object message) {
        android.util.Log.i(tag, String.valueOf(message));
        HummerLog.instance().write(HMR.HMRLogLevel.HMR_LOG_LEVEL_INFO, tag + " " + message);
    }

    public static void e(String tag, Object message) {
        android.util.Log.e(tag, String.valueOf(message));
        HummerLog.instance().write(HMR.HMRLogLevel.HMR_LOG_LEVEL_ERROR, tag + " " + message);
    }
}
