package com.baidu.yiju.utils;

import android.app.Activity;

import com.baidu.hao123.framework.manager.ActivityManager;
import com.baidu.hao123.framework.manager.IContext;
import com.baidu.hao123.framework.utils.Md5;

/**
 * Click throttling, foreground checks and digests.
 */
public class Utils {
    private static final long FAST_CLICK_INTERVAL = 500;
    private static long sLastClickTime;

    /**
     * Whether this click follows the last counted one within 500 ms.
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(FAST_CLICK_INTERVAL);
    }

    /**
     * Whether this click follows the last counted one within interval ms; a click that is not too
     * fast becomes the last counted one.
     */
    public static synchronized boolean isFastDoubleClick(long interval) {
        long now = System.currentTimeMillis();
        long delta = now - sLastClickTime;
        if (delta >= 0 && delta < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    /**
     * Whether the activity on top of the app's stack is of the named class.
     */
    public static boolean isForeground(String className) {
        IContext top = ActivityManager.get().currentActivity();
        return top instanceof Activity && top.getClass().getName().equals(className);
    }

    public static String md5(String str) {
        return Md5.MD5(str);
    }
}
