/*
 * Once a second, logs each registered channel's network level and its waiting and running counts.
 * This only happens in a debug build with no process name set. The loop starts when Monitor is
 * first used, normally from the first Channel constructor.
 */
package common.network.dispatcher

import android.text.TextUtils
import common.network.core.OkHttpClientManager
import common.network.profiler.NetworkProfiler
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

object Monitor {
    private val channels = ArrayList<Channel>()

    val enabled: Boolean
        get() {
            val globalConfig = OkHttpClientManager.globalConfig
            return TextUtils.isEmpty(globalConfig.processName) && globalConfig.isDebug
        }

    init {
        if (enabled) {
            val executor = Executors.newScheduledThreadPool(1) { Thread(it, "Monitor-Executor") }
            executor.schedule(object : Runnable {
                override fun run() {
                    // The list is copied under the lock, so a channel that registers mid-pass does
                    // not disturb the iteration.
                    for (channel in synchronized(channels) { channels.toList() }) {
                        channel.logger?.i("${NetworkProfiler.getCurrentNetworkLevel()}" +
                                "|${channel.getWaitingCount()}" +
                                "|${channel.getRunningCount()}")
                    }

                    // The task reschedules itself after each pass, so passes run one second after
                    // the previous one ends.
                    executor.schedule(this, 1, TimeUnit.SECONDS)
                }
            }, 0, TimeUnit.SECONDS)
        }
    }

    fun register(channel: Channel) {
        synchronized(channels) { channels.add(channel) }
    }
}
