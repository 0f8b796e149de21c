/*
 * All callers share one Dispatcher created at construction, so the quota applies to the whole
 * channel. Upgrade and downgrade copy the new size onto its limits.
 */
package common.network.dispatcher

import okhttp3.Dispatcher

/**
 * 共享Dispatcher
 */
class SharedChannel(builder: Builder) : Channel(builder) {

    val dispatcher: Dispatcher = newDispatcher()

    override fun upgrade() {
        super.upgrade()
        dispatcher.maxRequests = builder.fullQuota
        dispatcher.maxRequestsPerHost = builder.fullQuota
    }

    override fun downgrade() {
        super.downgrade()
        dispatcher.maxRequests = builder.lowQuota
        dispatcher.maxRequestsPerHost = builder.lowQuota
    }

    override fun getWaitingCount(): Int {
        // This also counts calls that have been handed off but still wait in the executor queue.
        return dispatcher.queuedCallsCount() + executor.queue.size
    }

    override fun getRunningCount(): Int {
        return dispatcher.runningCallsCount()
    }
}
