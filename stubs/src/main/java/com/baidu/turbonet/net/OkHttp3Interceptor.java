// Stand-in for the Turbonet SDK's OkHttp3Interceptor. The real one sends the request over the
// Turbonet stack; here the request goes on through OkHttp's own chain (whose bridge already
// applies the same cookie jar), and the engine is told how long the first byte took.
package com.baidu.turbonet.net;

import java.io.IOException;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.Response;

public class OkHttp3Interceptor implements Interceptor {

    private final TurbonetContext mContext;
    private final CookieJar mCookieJar;

    public OkHttp3Interceptor(TurbonetContext context, CookieJar cookieJar) {
        mContext = context;
        mCookieJar = cookieJar;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(chain.request());
            mContext.getTurbonetEngine().observe(System.currentTimeMillis() - start, false);
            return response;
        } catch (IOException e) {
            mContext.getTurbonetEngine().observe(System.currentTimeMillis() - start, true);
            throw e;
        }
    }
}
