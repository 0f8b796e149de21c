package com.baidu.searchbox.http;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.searchbox.http.cookie.CookieManager;
import com.baidu.searchbox.http.request.PostFormRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the searchbox HTTP stack, handed on to OkHttp: it builds requests, keeps cookies
 * in the WebView cookie store (shared with the app's pages) and cancels the calls of a tag.
 */
public class HttpManager {
    private static HttpManager sDefault;

    protected final Context mContext;
    private final OkHttpClient mClient;

    protected HttpManager(Context context) {
        mContext = context.getApplicationContext();
        mClient = new OkHttpClient();
    }

    public static synchronized HttpManager getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new HttpManager(context);
        }
        return sDefault;
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    public PostFormRequest.PostFormRequestBuilder postFormRequest() {
        return new PostFormRequest.PostFormRequestBuilder(this);
    }

    /**
     * A cookie manager over the WebView cookie store; sending and storing can each be switched off.
     */
    public CookieManager getCookieManager(final boolean sendCookie, final boolean storeCookie) {
        return new CookieManager() {
            @Override
            public String getCookie(String url) {
                return sendCookie ? android.webkit.CookieManager.getInstance().getCookie(url) : null;
            }

            @Override
            public void storeCookie(String url, List<String> cookies) {
                if (!storeCookie || cookies == null) {
                    return;
                }
                android.webkit.CookieManager manager = android.webkit.CookieManager.getInstance();
                for (String cookie : cookies) {
                    if (!TextUtils.isEmpty(cookie)) {
                        manager.setCookie(url, cookie);
                    }
                }
            }
        };
    }

    public void cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        List<Call> calls = new ArrayList<>(mClient.dispatcher().queuedCalls());
        calls.addAll(mClient.dispatcher().runningCalls());
        for (Call call : calls) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
