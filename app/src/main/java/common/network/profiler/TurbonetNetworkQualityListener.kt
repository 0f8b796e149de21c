/*
 * Reacts to quality observations from the Turbonet engine. It updates the profiler's network level
 * and adjusts the engine's alternate QUIC whitelist. Callbacks run on the executor handed to the
 * base constructor.
 */
package common.network.profiler

import android.util.Log

import com.baidu.turbonet.net.NetworkQualityListener

import common.network.core.OkHttpClientManager
import common.network.dispatcher.Channels

object TurbonetNetworkQualityListener : NetworkQualityListener(Channels.DEFAULT.executor) {

    override fun onNetworkQualityObservation(quality: Int) {
        val level = when (quality) {
            3 -> NetworkLevel.BAD
            4 -> NetworkLevel.NONE
            else -> NetworkLevel.NORMAL
        }
        NetworkProfiler.updateNetworkLevel(level)
        val engine = OkHttpClientManager.turbonetEngine
        val config = OkHttpClientManager.globalConfig
        val mainDomain = config.mainDomain
        // Only values 0 and 3 touch the whitelist; any other value, including 4, leaves it as
        // previously set, and nothing happens when no engine exists.
        if (quality == 0) {
            engine?.setAltQuicInterceptorWhitelist("")
        } else if (quality == 3) {
            engine?.setAltQuicInterceptorWhitelist(mainDomain)
        }
    }

    override fun onNetworkQualityStats(stats: String?) {
        if (stats != null) {
            Log.i(TAG, stats)
        }
    }

    const val TAG = "TNQL"
}
