package com.baidu.bdtask.framework.utils

import android.os.Handler
import android.os.Looper

/**
 * Stand-in for the task SDK's main-thread helper.
 */
object UiThreadUtil {
    private val handler = Handler(Looper.getMainLooper())

    fun runOnUiThread(runnable: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    fun runOnUiThread(runnable: Runnable, delayMillis: Long) {
        handler.postDelayed(runnable, delayMillis)
    }
}
