/*
 * Performs one synchronous form POST through HttpManager, using settings stored beforehand by the
 * setters. postSync applies the URL, params, optional stat and source fields from extra, headers,
 * positive timeouts and a cookie manager. Network failures do not throw: each is turned into a
 * NetResponse carrying a negative netErrorCode and the exception message. A completed request
 * yields the HTTP code and body text. Each request is tagged with this instance, so cancel()
 * aborts the requests it started.
 */
package com.baidu.yiju.app.feature.audioroom.network

import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.searchbox.http.HttpManager
import java.io.IOException
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

class BdNetworkImpl : INetWork {
    private var url: String? = null

    /**
     * -1 means unset, and only values above 0 are applied to the builder.
     */
    private var connectTimeOut: Int = -1
    private var readTimeOut = -1
    private var retryCount: Int = -1
    private var extra: Map<String, Any>? = null
    private var headers: HashMap<String, String>? = null


    override fun setUrl(url: String?) {
        this.url = url
    }

    override fun setConnectTimeout(timeout: Int) {
        this.connectTimeOut = timeout
    }

    override fun setReadTimeout(timeout: Int) {
        this.readTimeOut = timeout
    }

    override fun setExtra(extra: Map<String, Any>?) {
        this.extra = extra
    }

    override fun setRetryCount(retryCount: Int) {
        this.retryCount = retryCount
    }

    override fun setHeaderData(headers: HashMap<String, String>?) {
        this.headers = headers
    }

    override fun postSync(params: Map<String, String>?): NetResponse? {
        val builder = HttpManager.getDefault(AppRuntime.getAppContext()).postFormRequest()
        builder.url(url)
        builder.tag(this)
        if (params != null)
            builder.params(params)
        // When extra is non-null it must hold all three keys, because getValue requires them. A
        // value of another type is skipped by the as? cast.
        extra?.apply {
            (getValue("enableStat") as? Boolean)?.apply {
                builder.enableStat(this)
            }
            (getValue("requestFrom") as? Int)?.apply {
                builder.requestFrom(this)
            }
            (getValue("requestSubFrom") as? Int)?.apply {
                builder.requestSubFrom(this)
            }
        }
        headers?.apply {
            builder.addHeaders(this)
        }
        if (connectTimeOut > 0) {
            builder.connectionTimeout(connectTimeOut)
        }
        if (readTimeOut > 0) {
            builder.readTimeout(readTimeOut)
        }
        //设置 cookie
        builder.cookieManager(HttpManager.getDefault(AppRuntime.getAppContext()).getCookieManager(true, false))
        // Catch order matters because subclasses must come before their parents. ConnectException
        // extends SocketException, and SocketTimeoutException, SSLException and
        // UnknownHostException are IOExceptions. A refused connection therefore yields -22, not
        // -12 or -19. Any other failure falls to the Throwable case.
        val response = try {
            builder.build().executeSync()
        } catch (e: SocketTimeoutException) {
            val netResponse = NetResponse()
            netResponse.apply {
                netErrorCode = -13
                exception = e.message
            }
            return netResponse
        } catch (e: ConnectException) {
            val netResponse = NetResponse()
            netResponse.apply {
                netErrorCode = -22
                exception = e.message
            }
            return netResponse
        } catch (e: SocketException) {
            val netResponse = NetResponse()
            netResponse.apply {
                netErrorCode = -12
                exception = e.message
            }
            return netResponse
        } catch (e: SSLException) {
            val netResponse = NetResponse()
            netResponse.apply {
                netErrorCode = -20
                exception = e.message
            }
            return netResponse
        } catch (e: UnknownHostException) {
            val netResponse = NetResponse()
            netResponse.apply {
                netErrorCode = -21
                exception = e.message
            }
            return netResponse
        } catch (e: IOException) {
            val netResponse = NetResponse()
            netResponse.apply {
                netErrorCode = -19
                exception = e.message
            }
            return netResponse
        } catch (e: Throwable) {
            val netResponse = NetResponse()
            netResponse.apply {
                netErrorCode = -10
                exception = e.message
            }
            return netResponse
        }
        // A null response from executeSync gives a null result, with neither a code nor an error
        // set.
        val netResponse: NetResponse? = response?.let {
            NetResponse().apply {
                responseCode = it.code()
                // The body is read fully as text here, on the calling thread.
                decodedResponseStr = it.body()?.string()
            }
        }
        return netResponse
    }

    override fun cancel() {
        HttpManager.getDefault(AppRuntime.getAppContext()).cancelTag(this)
    }
}
