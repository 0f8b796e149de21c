package com.syroren.im._internals.utility;

import android.content.Context;

import com.syroren.im.Error;
import com.syroren.im._internals.log.Log;

import java.lang.ref.WeakReference;

/**
 * Stands in for the HMR SDK's shared state: app id, context, region, the work queue, and the
 * report of each call's result and duration (here into the SDK log).
 */
public final class HMRContext {
    public static volatile Long appId;
    public static volatile WeakReference<Context> appContext;
    public static volatile String region;
    public static final DispatchQueue work = DispatchQueue.worker("hmr-work");

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    public static void reportReturnCode(String function, long startTime) {
        reportReturnCode(function, startTime, 0);
    }

    public static void reportReturnCode(String function, long startTime, Error error) {
        reportReturnCode(function, startTime, error == null ? 0 : error.code);
    }

    public static void reportReturnCode(String function, long startTime, int code) {
        if (code != 0) {
            Log.i("HMRReport", function + " code: " + code + ", " + (getCurrentTime() - startTime) + "ms");
        }
    }
}
