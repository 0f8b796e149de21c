/*
 * Builds and owns one Turbonet engine. The constructor merges the global settings, the HTTP DNS
 * settings and the weak-network thresholds into a TurbonetConfig. It then creates the context and
 * engine, starts alternative-QUIC interception and registers a network-quality listener.
 * buildInterceptor wraps that context and a cookie jar in an OkHttp3Interceptor, which
 * TurbonetInterceptor places in the OkHttp chain. All setup runs in init, so if any step throws,
 * no Turbonet instance exists.
 */
package common.network.core

import com.baidu.turbonet.net.OkHttp3Interceptor
import com.baidu.turbonet.net.TurbonetConfig
import com.baidu.turbonet.net.TurbonetContext
import com.baidu.turbonet.net.TurbonetEngine

import common.network.dns.HttpDnsConfig
import common.network.dns.OkHttpDns
import common.network.profiler.TurbonetNetworkQualityListener

import okhttp3.CookieJar
import okhttp3.Interceptor

/**
 * okhttp3处理拦截器
 */
class Turbonet(weakPolicy: WeakPolicy) {
    fun getTurbonetEngine(): TurbonetEngine {
        return turbonetEngine
    }

    /**
     * Each call creates a new OkHttp3Interceptor over the shared context, so interceptors built
     * with different cookie jars still drive the same engine.
     */
    fun buildInterceptor(cookieJar: CookieJar): Interceptor {
        return OkHttp3Interceptor(turbonetContext, cookieJar)
    }

    private val turbonetContext: TurbonetContext
    private val turbonetEngine: TurbonetEngine

    init {
        // Reading OkHttpClientManager.globalConfig forces its lazy creation if nothing has touched
        // it yet.
        val globalConfig: GlobalConfig = OkHttpClientManager.globalConfig
        val httpDnsConfig: HttpDnsConfig = OkHttpDns.getHttpDnsConfig()
        val config: TurbonetConfig = buildConfig(globalConfig, httpDnsConfig, weakPolicy)
        turbonetContext = TurbonetContext(
            globalConfig.getContext(),
            APP_NAME, globalConfig.getCUID(), config
        )

        turbonetEngine = turbonetContext.turbonetEngine
        turbonetEngine.startAltQuicInterceptor()
        turbonetEngine.addNetworkQualityListener(TurbonetNetworkQualityListener)
    }


    private fun buildConfig(globalConfig: GlobalConfig, httpDnsConfig: HttpDnsConfig,
            weakPolicy: WeakPolicy): TurbonetConfig {
        val config = TurbonetConfig()
        config.setRequestTimeout(30)
        config.enableHttp2(true)
        config.enablePreconn(true)
        config.enableBaiduDns(true)
        config.setBdnsLabel("")
        //设置HttpDns账号信息
        config.setBaiduDict("bdns", "bce_http_dns_account_id", httpDnsConfig.getAccountID())
        config.setBaiduDict("bdns", "bce_http_dns_secret", httpDnsConfig.getSecret())
        config.setBaiduDict("bdns", "bce_http_dns_tag", httpDnsConfig.getTag())
        config.setBaiduDict("bdns", "http_dns_start_delay", 0)
        config.enableHttpCache(0, 0)

        config.enableQuic(true)
        //强制http dns请求使用v2版本请求
        config.setBaiduDict("bdns", "force_http_dns_to_v2", true)
        config.setBaiduDict("app", "app_package_name", "com.baidu.yiju")

        //网络质量监控开关
        config.setBaiduDict("nq", "network_quality_enabled", true)
        config.setBaiduDict("nq", "watch_all", true) //监控所有域名or监控注册的域名
        config.setBaiduDict("nq", "rejudge_interval_sec", 10)
        config.setBaiduDict("nq", "weak_window_sec", 30) //30秒判断一次
        config.setBaiduDict("nq", "weak_min_cnt", 10) //10次请求数
        config.setBaiduDict("nq", "probe_enabled", false) //主动探测


        // Three weak-network signals are switched on: TCP retransmission, HTTP time to first byte
        // and TCP round-trip time. TCP receive length stays off. The thresholds and percentages
        // for the enabled signals come from weakPolicy, so callers can tune sensitivity without
        // editing this method.
        config.setBaiduDict("nq", "weak_policy_tcp_retrans_enable", true)
        config.setBaiduDict("nq", "weak_policy_tcp_retrans_percentage", weakPolicy.tcpRetransPercentage)
        config.setBaiduDict("nq", "weak_policy_tcp_recv_len_enable", false)
        config.setBaiduDict("nq", "weak_policy_http_ttfb_enable", true)
        config.setBaiduDict("nq", "weak_policy_http_ttfb_threshold_ms", weakPolicy.httpTTFBThresholdMS)
        config.setBaiduDict("nq", "weak_policy_http_ttfb_percentage", weakPolicy.httpTTFBPercentage)
        config.setBaiduDict("nq", "weak_policy_tcp_rtt_enable", true)
        config.setBaiduDict("nq", "weak_policy_tcp_rtt_threshold_ms", weakPolicy.tcpRTTThresholdMS)
        config.setBaiduDict("nq", "weak_policy_tcp_rtt_percentage", weakPolicy.tcpRTTPercentage)

        // In non-debug builds the quality debug-log key is left unset rather than set to false.
        if (globalConfig.isDebug()) {
            config.setBaiduDict("nq", "debug_log", true)
        }
        config.setBaiduDict("log", "lite_log_in_response_header", true)
        config.setBaiduDict("misc", "preconnect_for_alter_quic", true)
        return config
    }

    /**
     * Within this class, only APP_NAME is read, as the name given to TurbonetContext. setBdnsLabel
     * takes a literal rather than HTTP_DNS_LABEL, and TAG is not referenced.
     */
    companion object {
        const val TAG: String = "Turbonet"
        const val APP_NAME = "quanmin"
        const val HTTP_DNS_LABEL: String = "haokan"
    }
}
