/*
 * Creates a fresh Dispatcher on each obtainDispatcher call, and all of them share the channel's
 * executor. Each one is tracked until recycleDispatcher, so quota changes and counts reach every
 * live dispatcher. The methods lock the instance because Monitor calls them from its own thread.
 */
package common.network.dispatcher

import okhttp3.Dispatcher

/**
 * 池化Dispatcher
 */
class PooledChannel(builder: Builder) : Channel(builder) {

    private val pool = ArrayList<Dispatcher>()

    @Synchronized
    fun recycleDispatcher(dispatcher: Dispatcher) {
        pool.remove(dispatcher)
    }

    @Synchronized
    fun obtainDispatcher(): Dispatcher {
        val dispatcher = newDispatcher()
        pool.add(dispatcher)
        return dispatcher
    }

    @Synchronized
    override fun upgrade() {
        super.upgrade()
        for (dispatcher in pool) {
            dispatcher.maxRequests = builder.fullQuota
            dispatcher.maxRequestsPerHost = builder.fullQuota
        }
    }

    @Synchronized
    override fun downgrade() {
        super.downgrade()
        for (dispatcher in pool) {
            dispatcher.maxRequests = builder.lowQuota
            dispatcher.maxRequestsPerHost = builder.lowQuota
        }
    }

    @Synchronized
    override fun getWaitingCount(): Int {
        // Sums the calls queued inside every dispatcher plus the tasks waiting in the executor;
        // e.g. 3 and 1 queued with 2 in the executor gives 6.
        var result = 0
        for (dispatcher in pool) {
            result += dispatcher.queuedCallsCount()
        }
        return result + executor.queue.size
    }

    @Synchronized
    override fun getRunningCount(): Int {
        // OkHttp counts an async call as running once it is handed to the executor, so calls still
        // in the executor queue are subtracted.
        var result = 0

        for (dispatcher in pool) {
            result += dispatcher.runningCallsCount()
        }

        return result - executor.queue.size
    }
}
