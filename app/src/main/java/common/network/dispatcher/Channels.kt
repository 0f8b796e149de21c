package common.network.dispatcher

import common.network.dispatcher.sweeper.OldSweeper

/**
 * 各类请求的通道：每个通道有自己的线程池和并发配额
 */
object Channels {
    /**
     * OkHttpClientManager的默认通道
     */
    @JvmField
    val DEFAULT: SharedChannel = Channel.Builder()
        .name("DEFAULT")
        .fullQuota(16)
        .lowQuota(4)
        .buildSharedChannel()

    /**
     * MVideoClient的API请求
     */
    @JvmField
    val API: SharedChannel = Channel.Builder()
        .name("API")
        .fullQuota(8)
        .lowQuota(4)
        .buildSharedChannel()

    /**
     * 图片请求，排队过多时取消最早的
     */
    @JvmField
    val IMAGE: SharedChannel = Channel.Builder()
        .name("IMAGE")
        .fullQuota(6)
        .lowQuota(2)
        .sweeper(OldSweeper(30))
        .buildSharedChannel()

    /**
     * 不支持分片的单连接下载
     */
    @JvmField
    val DL_CONN: SharedChannel = Channel.Builder()
        .name("DL_CONN")
        .fullQuota(2)
        .lowQuota(1)
        .buildSharedChannel()

    /**
     * 分片下载，每个任务一个Dispatcher
     */
    @JvmField
    val DL_PIECE: PooledChannel = Channel.Builder()
        .name("DL_PIECE")
        .fullQuota(4)
        .lowQuota(2)
        .buildPooledChannel()
}
