/*
 * WebView subclass that turns on JavaScript and DOM storage, turns off zoom, and reports
 * navigation through four abstract hooks. A URL whose scheme equals the stored JS scheme is
 * consumed and passed to onJsCallback. Any other URL is passed to shouldStartLoading and then left
 * to default handling. Page-finish and load-error events report their URL, or an empty string if
 * it is null.
 */
package com.baidu.yiju.app.feature.audioroom.game.webview

import android.content.Context
import android.webkit.ClientCertRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import java.net.URI

/**
 * 增强WebView
 */
abstract class WrapperWebView(context: Context) : WebView(context) {
    private var mJSScheme: String? = null

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        settings.setSupportZoom(false) // 禁用缩放
        settings.domStorageEnabled = true // 支持dom
        settings.javaScriptEnabled = true // 支持js
        webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                if (url != null) {
                    // 优先检测js调用回调
                    val uri = runCatching { URI.create(url) }.getOrNull()
                    // A URL that URI.create rejects yields null and is treated as ordinary
                    // navigation.
                    if (uri != null && uri.scheme == mJSScheme) {
                        onJsCallback(url)
                        return true
                    } else {
                        shouldStartLoading(url)
                    }
                }
                // The base WebViewClient returns false here, so the WebView loads the URL itself.
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                didFinishLoading(url ?: "")
            }

            @Deprecated("Deprecated in Java")
            override fun onReceivedError(view: WebView, errorCode: Int, description: String?, failingUrl: String?) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                didFailLoading(failingUrl ?: "")
            }

            override fun onReceivedClientCertRequest(view: WebView, request: ClientCertRequest) {
                super.onReceivedClientCertRequest(view, request)
            }
        }
        mJSScheme = ""
    }

    fun setJavascriptInterfaceScheme(scheme: String?) {
        // A null scheme is stored as an empty string, so the stored value is never null.
        this.mJSScheme = scheme ?: ""
    }

    abstract fun onJsCallback(urlString: String)
    abstract fun shouldStartLoading(urlString: String)
    abstract fun didFinishLoading(url: String)
    abstract fun didFailLoading(url: String)
}
