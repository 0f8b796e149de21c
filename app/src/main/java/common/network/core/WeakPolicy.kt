/*
 * Holds thresholds and percentages for classifying a network as weak, based on TCP retransmits,
 * HTTP time-to-first-byte and TCP RTT. Default keeps the constructor values 10, 800, 30, 100 and
 * 30.
 */
package common.network.core

import org.json.JSONException
import org.json.JSONObject

class WeakPolicy(
    val tcpRetransPercentage: Int = 10,
    val httpTTFBThresholdMS: Int = 800,
    val httpTTFBPercentage: Int = 30,
    val tcpRTTThresholdMS: Int = 100,
    val tcpRTTPercentage: Int = 30
) {
    companion object {
        @JvmStatic
        val Default = WeakPolicy()
        @JvmStatic
        @Throws(JSONException::class)
        fun parseJSON(turbonet: JSONObject): WeakPolicy {
            val tcpRetransPercentage = turbonet.getInt("weak_policy_tcp_retrans_percentage")
            val httpTTFBThresholdMS = turbonet.getInt("weak_policy_http_ttfb_threshold_ms")
            val httpTTFBPercentage = turbonet.getInt("weak_policy_http_ttfb_percentage")
            val tcpRTTThresholdMS = turbonet.getInt("weak_policy_tcp_rtt_threshold_ms")
            val tcpRTTPercentage = turbonet.getInt("weak_policy_tcp_rtt_percentage")
            return WeakPolicy(
                tcpRetransPercentage = tcpRetransPercentage,
                httpTTFBThresholdMS = httpTTFBThresholdMS,
                httpTTFBPercentage  = httpTTFBPercentage,
                tcpRTTThresholdMS   = tcpRTTThresholdMS,
                tcpRTTPercentage    = tcpRTTPercentage
            )
        }
    }
}
