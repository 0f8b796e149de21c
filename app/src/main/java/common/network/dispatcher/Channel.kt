/*
 * Groups a fixed-size executor and its OkHttp request limits into a named channel that can switch
 * between a full and a low quota. Builder collects the settings, and its build methods create a
 * PooledChannel or a SharedChannel. Every task on the pool passes through the sweeper's hooks, and
 * each channel registers itself with Monitor.
 */
package common.network.dispatcher

import common.network.dispatcher.sweeper.DoNothingSweeper
import common.network.dispatcher.sweeper.Sweeper
import common.network.util.Logger
import okhttp3.Dispatcher
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The builder is kept, not copied, so later setter calls change what upgrade, downgrade and
 * newDispatcher read.
 */
abstract class Channel(protected val builder: Builder) {
    companion object {
        const val TAG = "Channel"
        private val LOGGER: Logger? = Logger.get("Ch")
    }

    val name: String = builder.name
    val sweeper: Sweeper = builder.sweeper
    val logger: Logger? = LOGGER?.derive(name)
    /**
     * Core and max both start at fullQuota, and the queue is unbounded, so extra tasks wait rather
     * than being rejected.
     */
    val executor: ThreadPoolExecutor = object : ThreadPoolExecutor(
            builder.fullQuota, builder.fullQuota, 0, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(),
            ChannelThreadFactory(name)
    ) {
        override fun beforeExecute(t: Thread?, r: Runnable?) {
            super.beforeExecute(t, r)
            sweeper.sweepBeforeExecute()
        }

        override fun afterExecute(r: Runnable?, t: Throwable?) {
            super.afterExecute(r, t)

            sweeper.sweepAfterExecute()
        }
    }

    /**
     * This runs in the base constructor, before subclass properties such as
     * SharedChannel.dispatcher are set, so attach should only store the reference.
     */
    init {
        sweeper.attach(this)
        Monitor.register(this)
    }

    /**
     * Max is raised before core, and downgrade lowers core before max, so core never exceeds max
     * in between; e.g. with full 8 and low 2, downgrade goes to core 2 and then max 2.
     */
    open fun upgrade() {
        executor.maximumPoolSize = builder.fullQuota
        executor.corePoolSize = builder.fullQuota
    }

    open fun downgrade() {
        executor.corePoolSize = builder.lowQuota
        executor.maximumPoolSize = builder.lowQuota
    }

    /**
     * A new dispatcher always starts at fullQuota, even while the channel is downgraded.
     */
    protected fun newDispatcher(): Dispatcher {
        val dispatcher = Dispatcher(executor)
        dispatcher.maxRequests = builder.fullQuota
        dispatcher.maxRequestsPerHost = builder.fullQuota
        return dispatcher
    }

    abstract fun getWaitingCount(): Int

    abstract fun getRunningCount(): Int

    class ChannelThreadFactory(val name: String) : ThreadFactory {
        private val sequence = AtomicInteger(0)

        /**
         * Threads are named Channel.<name>.Dispatcher-0, -1 and so on, counted per channel.
         */
        override fun newThread(runnable: Runnable): Thread {
            return Thread(runnable, "Channel.$name.Dispatcher-${sequence.andIncrement}")
        }
    }

    class Builder {
        private var __name: String = "DEFAULT"
        private var __fullQuota: Int = 1
        private var __lowQuota: Int = 1
        private var __sweeper: Sweeper = DoNothingSweeper

        val name: String
            get() = __name
        val fullQuota: Int
            get() = __fullQuota
        val lowQuota: Int
            get() = __lowQuota
        val sweeper: Sweeper
            get() = __sweeper

        fun name(name: String): Builder {
            __name = name
            return this
        }

        fun fullQuota(quota: Int): Builder {
            __fullQuota = quota
            return this
        }

        fun lowQuota(quota: Int): Builder {
            __lowQuota = quota
            return this
        }

        fun sweeper(sweeper: Sweeper): Builder {
            __sweeper = sweeper
            return this
        }

        fun buildPooledChannel(): PooledChannel {
            return PooledChannel(this)
        }

        fun buildSharedChannel(): SharedChannel {
            return SharedChannel(this)
        }
    }
}
