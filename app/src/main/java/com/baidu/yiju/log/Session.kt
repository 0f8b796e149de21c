package com.baidu.yiju.log

import android.content.Context
import android.content.SharedPreferences
import com.baidu.yiju.app.Application

/**
 * 会话开始和结束记录
 */
object Session {
    private var runningActivitySize: Int = 0
    private var sessionStart: Long = 0
    private const val SP_FILENAME = ""
    val context: Application by lazy {
        Application.get()
    }
    val sp: SharedPreferences by lazy {
        context.getSharedPreferences(SP_FILENAME, Context.MODE_PRIVATE)
    }

    fun onActivityStarted() {
        // This must run before the increment, so the first activity to start still sees a count of
        // zero.
        reset()
        runningActivitySize++
    }

    fun onActivityStopped() {
        // LogDelegation reports a stop only for an activity whose start it reported.
        if (runningActivitySize > 0) runningActivitySize--
    }

    val session: Long
        get() = sessionStart

    val sid: String
        get() = sessionStart.toString()

    private fun reset() {
        val current = System.currentTimeMillis()
        // A new session begins when no activity is running, or when 30 minutes have passed
        // since sessionStart. It also re-arms VisitLogger.
        if (runningActivitySize == 0 || current - sessionStart > 30 * 60 * 1000L) {
            VisitLogger.reset()
            sessionStart = current
        }
    }
}
