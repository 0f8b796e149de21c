/*
 * Wraps a single Handler bound to the main Looper and created when the class loads, so any thread
 * can post delayed work to the UI thread and cancel it. removeCallbacks clears every pending
 * callback and message on that shared handler, including ones posted by unrelated callers.
 * isMainThread checks both the Looper and the thread identity.
 */
package com.baidu.yiju.utils;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {

    private static Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return mMainThreadHandler;
    }

    public static void postDelayed(Runnable runnable, long delay) {
        if (HandlerUtil.getHandler() != null) {
            HandlerUtil.getHandler().postDelayed(runnable, delay);
        }
    }

    public static void removeRunnable(Runnable runnable) {
        if (HandlerUtil.getHandler() != null && runnable != null) {
            HandlerUtil.getHandler().removeCallbacks(runnable);
        }
    }

    public static void removeCallbacks() {
        if (HandlerUtil.getHandler() != null) {
            HandlerUtil.getHandler().removeCallbacksAndMessages(null);
        }
    }

    /**
     * 判断当前代码是否运行在主线程
     *
     * @return true or false
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper() && Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
