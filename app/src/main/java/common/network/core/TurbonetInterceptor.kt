/*
 * Passes requests straight to the rest of the OkHttp chain until enableTurbonet succeeds, then
 * hands each request to the Turbonet interceptor. isTurbonetEnabled and getTurbonetEngine reflect
 * that state through mTurbonet.
 */
package common.network.core

import android.os.Build

import com.baidu.turbonet.net.TurbonetEngine

import java.io.IOException

import okhttp3.CookieJar
import okhttp3.Interceptor
import okhttp3.Response

class TurbonetInterceptor() : Interceptor {
    private var mTurbonet: Turbonet? = null

    private var mTurbonetInterceptor: Interceptor? = null

    fun enableTurbonet(cookieJar: CookieJar, weakPolicy: WeakPolicy) {
        // Below API 23, Turbonet is never built and requests keep using plain OkHttp.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        }
        try {
            val turbonet = Turbonet(weakPolicy)
            mTurbonetInterceptor = turbonet.buildInterceptor(cookieJar)
            // mTurbonet is assigned last, so isTurbonetEnabled turns true only after both
            // construction and buildInterceptor finish.
            mTurbonet = turbonet
        } catch (throwable: Throwable) {
        }
    }

    fun getTurbonetEngine(): TurbonetEngine? {
        return mTurbonet?.getTurbonetEngine()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val interceptor = mTurbonetInterceptor

        try {
            val response = interceptor?.intercept(chain) ?: chain.proceed(chain.request())
            return response!!
        } catch (throwable: Throwable) {
            if (throwable is IOException) {
                throw throwable
            } else {
                // Non-IO throwables are wrapped so that callers see them as an ordinary
                // IOException failure of the call.
                throw IOException(throwable)
            }
        }
    }

    fun isTurbonetEnabled(): Boolean {
        return mTurbonet != null
    }
}
