/*
 * Channel calls attach once at construction, then both sweeps around every executor task.
 */
package common.network.dispatcher.sweeper

import common.network.dispatcher.Channel

/**
 * 任务执行前后清扫
 */
interface Sweeper {
    fun attach(channel: Channel)

    fun sweepBeforeExecute()

    fun sweepAfterExecute()
}
