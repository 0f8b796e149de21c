/*
 * A sweeper with empty hooks, which Channel.Builder uses when none is set.
 */
package common.network.dispatcher.sweeper

import common.network.dispatcher.Channel

/**
 * 什么都不干
 */
object DoNothingSweeper : Sweeper {
    override fun attach(channel: Channel) {}

    override fun sweepAfterExecute() {}

    override fun sweepBeforeExecute() {}
}
