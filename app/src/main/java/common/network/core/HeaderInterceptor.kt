/*
 * OkHttp interceptor that adds a User-Agent from UserAgentManager only when the request has none,
 * so a caller's own value is left untouched.
 */
package common.network.core

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 给每个请求加上公共Header(UserAgent)，请求自己设置的Header不被覆盖
 */
class HeaderInterceptor : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // OkHttp looks up header names without regard to case, so a request that carries
        // "user-agent: X" is sent as it is.
        if (request.header(USER_AGENT) != null) {
            return chain.proceed(request)
        }
        return chain.proceed(request.newBuilder()
            .header(USER_AGENT, UserAgentManager.getUserAgent())
            .build())
    }

    companion object {
        const val USER_AGENT = "User-Agent"
    }
}
