package com.baidu.util;

import android.content.Context;

/**
 * Stand-in for the client-update SDK's log switch: whether the SDK also prints to System.out.
 */
public class LogUtil {
    private static LogUtil sInstance;
    private boolean mSysoLog;

    private LogUtil() {
    }

    public static synchronized LogUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LogUtil();
        }
        return sInstance;
    }

    public void setSysoLog(boolean sysoLog) {
        mSysoLog = sysoLog;
    }

    public boolean isSysoLog() {
        return mSysoLog;
    }
}
