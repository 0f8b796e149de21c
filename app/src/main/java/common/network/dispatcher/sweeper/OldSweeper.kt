/*
 * When every core thread is busy, cancels the oldest queued calls of a SharedChannel beyond
 * maximumWaitingCount.
 */
package common.network.dispatcher.sweeper

import common.network.dispatcher.Channel
import common.network.dispatcher.SharedChannel
import common.network.util.Logger

class OldSweeper(private val maximumWaitingCount: Int) : Sweeper {

    private var channel: SharedChannel? = null
    private val logger: Logger? by lazy {
        channel?.logger?.derive("OSw")
    }

    /**
     * Any other channel type throws here, which aborts that Channel's construction.
     */
    override fun attach(channel: Channel) {
        if (channel is SharedChannel) {
            this.channel = channel
        } else {
            throw IllegalArgumentException("目前只能用于SharedChannel")
        }
    }

    @Synchronized
    override fun sweepBeforeExecute() {
        channel?.let {
            if (it.executor.activeCount < it.executor.corePoolSize) {
                logger?.i("executor(${it.executor.activeCount}|${it.executor.corePoolSize})")
                return
            }

            val queuedCalls = it.dispatcher.queuedCalls()
            // For example, 7 queued calls with a limit of 5 gives 2, so indices 0 and 1, the
            // longest waiting, are cancelled.
            val outdated = queuedCalls.size - maximumWaitingCount
            if (outdated > 0) {
                for (i in 0 until outdated) {
                    queuedCalls[i].also { call ->
                        if (!call.isCanceled()) {
                            logger?.i("cancel(${queuedCalls[i].request().url()})")
                            call.cancel()
                        }
                    }
                }
            }
        }
    }

    override fun sweepAfterExecute() {
        channel?.let {
        }
    }
}
