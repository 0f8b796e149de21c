/*
 * Writes audio-room messages to YalogHelper under one fixed log id, with a default or caller-given
 * tag.
 */
package com.baidu.yiju.app.feature.audioroom.util

import com.baidu.yiju.yalog.YalogHelper
import java.io.PrintWriter
import java.io.StringWriter

object AudioYaLogUtil {
    const val YALOG_ID = "3"
    const val YALOG_TAG = "AudioRoomLog"

    fun log(message: String, t: Throwable? = null) {
        log(message, YALOG_TAG, t)
    }

    fun log(message: String, tag: String, t: Throwable? = null) {
        YalogHelper.getInstance().logi(YALOG_ID, tag, message)
        if (t != null) {
            val writer = StringWriter()
            // When a throwable is given, its stack trace is turned into text and logged as a
            // second entry.
            t.printStackTrace(PrintWriter(writer))
            YalogHelper.getInstance().logi(YALOG_ID, tag, writer.toString())
        }
    }

}
