package com.baidu.searchbox.http.request;

import com.baidu.searchbox.http.HttpManager;
import com.baidu.searchbox.http.cookie.CookieManager;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the searchbox form POST request, handed on to OkHttp. The statistics switches
 * (enableStat, requestFrom, requestSubFrom) only fed the SDK's own network statistics.
 */
public class PostFormRequest {
    private final HttpManager mManager;
    private final PostFormRequestBuilder mBuilder;

    private PostFormRequest(PostFormRequestBuilder builder) {
        mManager = builder.mManager;
        mBuilder = builder;
    }

    public Response executeSync() throws IOException {
        OkHttpClient.Builder clientBuilder = mManager.getOkHttpClient().newBuilder();
        if (mBuilder.mConnectionTimeout > 0) {
            clientBuilder.connectTimeout(mBuilder.mConnectionTimeout, TimeUnit.MILLISECONDS);
        }
        if (mBuilder.mReadTimeout > 0) {
            clientBuilder.readTimeout(mBuilder.mReadTimeout, TimeUnit.MILLISECONDS);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : mBuilder.mParams.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                form.add(e.getKey(), e.getValue());
            }
        }
        Request.Builder request = new Request.Builder().url(mBuilder.mUrl).post(form.build()).tag(mBuilder.mTag);
        for (Map.Entry<String, String> e : mBuilder.mHeaders.entrySet()) {
            request.addHeader(e.getKey(), e.getValue());
        }
        CookieManager cookieManager = mBuilder.mCookieManager;
        if (cookieManager != null) {
            String cookie = cookieManager.getCookie(mBuilder.mUrl);
            if (cookie != null && !cookie.isEmpty()) {
                request.header("Cookie", cookie);
            }
        }
        Response response = clientBuilder.build().newCall(request.build()).execute();
        if (cookieManager != null) {
            List<String> setCookies = response.headers("Set-Cookie");
            if (!setCookies.isEmpty()) {
                cookieManager.storeCookie(mBuilder.mUrl, setCookies);
            }
        }
        return response;
    }

    public static class PostFormRequestBuilder {
        private final HttpManager mManager;
        private String mUrl;
        private final Map<String, String> mParams = new LinkedHashMap<>();
        private final Map<String, String> mHeaders = new LinkedHashMap<>();
        private int mConnectionTimeout;
        private int mReadTimeout;
        private CookieManager mCookieManager;
        private Object mTag;

        public PostFormRequestBuilder(HttpManager manager) {
            mManager = manager;
        }

        public PostFormRequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public PostFormRequestBuilder tag(Object tag) {
            mTag = tag;
            return this;
        }

        public PostFormRequestBuilder params(Map<String, String> params) {
            if (params != null) {
                mParams.putAll(params);
            }
            return this;
        }

        public PostFormRequestBuilder addHeaders(Map<String, String> headers) {
            if (headers != null) {
                mHeaders.putAll(headers);
            }
            return this;
        }

        public PostFormRequestBuilder connectionTimeout(int millis) {
            mConnectionTimeout = millis;
            return this;
        }

        public PostFormRequestBuilder readTimeout(int millis) {
            mReadTimeout = millis;
            return this;
        }

        public PostFormRequestBuilder cookieManager(CookieManager cookieManager) {
            mCookieManager = cookieManager;
            return this;
        }

        public PostFormRequestBuilder enableStat(boolean enable) {
            return this;
        }

        public PostFormRequestBuilder requestFrom(int from) {
            return this;
        }

        public PostFormRequestBuilder requestSubFrom(int subFrom) {
            return this;
        }

        public PostFormRequest build() {
            return new PostFormRequest(this);
        }
    }
}
