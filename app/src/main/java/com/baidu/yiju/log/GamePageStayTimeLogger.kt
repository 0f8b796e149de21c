/*
 * Times a game-room stay with a UBC flow: onActivityStarted must run first to open the flow, and
 * onActivityStopped attaches the caller's start and end times and ends it.
 */
package com.baidu.yiju.log

import com.baidu.ubc.Flow

object GamePageStayTimeLogger : Logger() {
    const val id = "2748"
    private var flow: Flow? = null

    fun onActivityStarted() {
        flow = ubc.beginFlow(id)
    }

    fun onActivityStopped(startTime: Long, endTime: Long) {
        val ext = UBCObject().apply {
            put("type", "notice")
            put("value", "playtime")
            put("page", "gameroom")
            put("starttime", startTime)
            put("endtime", endTime)
        }

        // If no flow was started, nothing is sent.
        flow?.let { flow ->
            ubc.flowSetValueWithDuration(flow, ext.toString())
            ubc.flowEnd(flow)
        }
    }
}
