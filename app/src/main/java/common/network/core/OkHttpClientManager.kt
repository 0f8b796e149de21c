/*
 * Holds one lazily built OkHttpClient that the app shares, and hands out builders derived from it,
 * so callers inherit its pool, dispatcher, cookie jar, DNS and interceptors. The client reads
 * globalConfig on first access. Its last interceptor is a TurbonetInterceptor, which passes
 * requests through until enableTurbonet installs a Turbonet-backed delegate. Derived builders copy
 * the same interceptor instance, so that switch also reaches every client built from them.
 */
package common.network.core

import android.text.TextUtils

import com.baidu.turbonet.net.TurbonetEngine

import common.network.NetworkFactory
import common.network.dispatcher.Channels
import common.network.dns.OkHttpDns
import common.network.profiler.OkHttpEventListener

import java.util.concurrent.TimeUnit

import kotlin.jvm.JvmStatic

import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.OkHttpClient

object OkHttpClientManager {
    @JvmStatic
    fun newBuilder(): OkHttpClient.Builder {
        return okHttpClient.newBuilder()
    }

    @JvmStatic
    fun newEmptyBuilder(): OkHttpClient.Builder {
        // Removes the shared header interceptor and supplies a new Dispatcher. The builder keeps
        // the pool, cookies, DNS and Turbonet handling, but not the default headers or the DEFAULT
        // channel's dispatcher.
        return okHttpClient.newBuilder().apply {
            interceptors().remove(sHeaderInterceptor)
            dispatcher(Dispatcher())
        }
    }

    /**
     * 获取GlobalConfig
     * */
    @JvmStatic
    val globalConfig: GlobalConfig by lazy {
        NetworkFactory.getInstance().createGlobalConfig()
    }

    @JvmStatic
    val okHttpClient: OkHttpClient by lazy {
        // The pool keeps up to 20 idle connections and evicts each one after it has been idle for
        // one minute.
        val okHttpBuilder = OkHttpClient.Builder()
            .connectionPool(
                ConnectionPool(
                    20,
                    1,
                    TimeUnit.MINUTES
                )
            )
            .dispatcher(Channels.DEFAULT.dispatcher)
        if (globalConfig.isDebug()) {
            //主进程开启监听器
            if (TextUtils.isEmpty(globalConfig.getProcessName())) {
                okHttpBuilder.eventListenerFactory(OkHttpEventListener.factory)
            }
        }
        okHttpBuilder.cookieJar(NetworkFactory.getInstance().createCookieJar())
            // OkHttpDns.getInstance()只在主进程使用
            .dns(
                if (TextUtils.isEmpty(globalConfig.getProcessName())) OkHttpDns.getInstance() else Dns.SYSTEM
            )
            .addInterceptor(sHeaderInterceptor)
            .addInterceptor(sTurbonetInterceptor)
        okHttpBuilder.build()
    }

    @JvmStatic
    val isTurbonetEnabled: Boolean
        get() = sTurbonetInterceptor.isTurbonetEnabled()

    @JvmStatic
    fun enableTurbonet(weakPolicy: WeakPolicy) {
        // Passes the client's own cookie jar, so requests routed through Turbonet read and write
        // the same cookies as plain OkHttp requests.
        sTurbonetInterceptor.enableTurbonet(okHttpClient.cookieJar(), weakPolicy)
    }

    val turbonetEngine: TurbonetEngine?
        get() = sTurbonetInterceptor.getTurbonetEngine()

    @JvmStatic
    private val sTurbonetInterceptor by lazy { TurbonetInterceptor() }
    @JvmStatic
    private val sHeaderInterceptor by lazy { HeaderInterceptor() }
}
