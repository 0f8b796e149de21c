package com.baidu.yalog;

import android.util.Log;

/**
 * Stand-in for a yalog logger: the SDK writes to its own log files and uploads them; here each
 * line goes to logcat under the tag "yalog", with the logger's space, the id and the tag.
 */
public class Logger {
    static final String TAG = "yalog";
    private final String mSpace;

    Logger(String space) {
        mSpace = space;
    }

    public void i(String id, String tag, String message) {
        Log.i(TAG, "[" + mSpace + "][" + id + "][" + tag + "] " + message);
    }
}
