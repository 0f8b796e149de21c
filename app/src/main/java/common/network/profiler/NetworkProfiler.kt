/*
 * Holds the latest network level in one volatile field. It reads NORMAL until updateNetworkLevel
 * is first called.
 */
package common.network.profiler

/**
 * 当前网络质量，由Turbonet的质量监控更新
 */
object NetworkProfiler {
    @Volatile
    private var currentLevel = NetworkLevel.NORMAL

    @JvmStatic
    fun getCurrentNetworkLevel(): NetworkLevel = currentLevel

    @JvmStatic
    fun updateNetworkLevel(level: NetworkLevel) {
        currentLevel = level
    }
}
