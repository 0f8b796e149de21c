package com.baidu.bdtask.framework.utils

import android.util.Log

/**
 * Stand-in for the task SDK's debug trace: writes to the log under the tag "BDPTask" (or the
 * given sub tag).
 */
object DebugTrace {
    private const val TAG = "BDPTask"

    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    fun debug(msg: String, subTag: String) {
        Log.d("$TAG-$subTag", msg)
    }

    fun debug(msg: () -> String) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, msg())
        }
    }
}
