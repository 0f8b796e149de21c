/*
 * Times app stay as ubc flow 18: onApplicationStarted opens the flow, and onApplicationStopped
 * sets a duration value and ends it.
 */
package com.baidu.yiju.log

import com.baidu.ubc.Flow

object StayTimeLogger : Logger() {
    const val id = "18"
    private var flow: Flow? = null

    fun onApplicationStarted() {
        flow = ubc.beginFlow(id)
    }

    fun onApplicationStopped() {
        flow?.let {
            ubc.flowSetValueWithDuration(it, UBCObject().toString())
            ubc.flowEnd(it)
        }
    }
}
