/*
 * Re-fetches the current room's info every 3 seconds and notifies RoomEntity listeners when the
 * response timestamp is not older than the stored one. start posts the first run. Each run
 * schedules the next one only after the request answers, whether it succeeds or fails. The next
 * run is posted only while the handler is still the one that started that run, so stop(), which
 * clears and nulls the handler, ends the chain even when a response is still in flight.
 */
package com.baidu.yiju.app.feature.audioroom.manager

import android.os.Handler
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import org.json.JSONObject

object Poller {

    private val DELAY = 3000L

    /**
     * The no-argument Handler binds to the Looper of the thread that creates it, so start should
     * be called on a thread with a Looper.
     */
    private var handler: Handler? = Handler()

    private val poll = PollTask()

    fun start(): Unit {
        if (handler == null) {
            handler = Handler()
        }
        handler?.postDelayed(poll, DELAY)
    }

    fun stop() {
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * The check is strict, and a null stored timestamp counts as 0. With a stored value of 500, a
     * timestamp of 500 is not expired but 499 is.
     */
    fun isExpired(timestamp: Long): Boolean {
        return timestamp < (RoomEntity.get().timestamp ?: 0L)
    }

    internal class PollTask : Runnable {
        override fun run() {
            // Captures the handler that ran this task, so a stop() followed by start() during the
            // request cannot leave two polling chains.
            val owner = handler
            val nextPoll = {
                if (handler === owner) handler?.postDelayed(poll, DELAY)
            }
            AudioRoomDataManager.getRoomInfo(RoomEntity.get().roomId,
                    object : IDataListener {
                        override fun onSuccess(any: Any) {
                            // optLong gives 0 when the field is missing, which counts as expired
                            // unless the stored timestamp is 0 or null.
                            val timestamp = (any as JSONObject).optLong("timestamp")
                            if(!isExpired(timestamp)) {
                                RoomEntity.get().notifyChanged(Pair(1, RoomEntity.get()))
                            }
                            nextPoll.invoke()
                        }

                        override fun onFailed(error: String) {
                            nextPoll.invoke()
                        }
                    })
        }
    }
}
