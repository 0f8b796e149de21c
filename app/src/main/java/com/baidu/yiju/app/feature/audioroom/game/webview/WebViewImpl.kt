/*
 * Runs WebView commands that arrive as Messages, each naming a view by the "index" integer in its
 * data, against WrapperWebView instances it creates inside the shared container. A create message
 * builds a view, adds it to the container and stores it in cache under that index. Later commands
 * look the view up there and do nothing when it is absent. Each message handleMessage receives,
 * including rejected and unknown ones, gets one reply through returnMessage to its replyTo. Page
 * events from a created view go separately to the replyTo captured when that view was created.
 */
package com.baidu.yiju.app.feature.audioroom.game.webview

import android.graphics.Color
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.HashMap

object WebViewImpl {
    // 消息类型
    const val WHAT_CREATE_WEB_VIEW = 41
    const val WHAT_REMOVE_WEB_VIEW = 42
    const val WHAT_SET_VISIBLE = 43
    const val WHAT_SET_WEB_VIEW_RECT = 44
    const val WHAT_SET_BACKGROUND_TRANSPARENT = 45
    const val WHAT_SET_JAVASCRIPT_INTERFACE_SCHEME = 46
    const val WHAT_LOAD_DATA = 47
    const val WHAT_LOAD_HTML_STRING = 48
    const val WHAT_LOAD_URL = 49
    const val WHAT_LOAD_FILE = 50
    const val WHAT_STOP_LOADING = 51
    const val WHAT_RELOAD = 52
    const val WHAT_CAN_GO_BACK = 53
    const val WHAT_CAN_GO_FORWARD = 54
    const val WHAT_GO_BACK = 55
    const val WHAT_GO_FORWARD = 56
    const val WHAT_EVALUATE_JS = 57
    const val WHAT_SET_SCALES_PAGE_TO_FIT = 58
    /**
     * Codes 59 to 62 are only sent outward by created views; handleMessage has no branch for them,
     * so receiving one ends in the unknown case.
     */
    const val WHAT_SHOULD_START_LOADING = 60
    const val WHAT_DID_FINISH_LOADING = 61
    const val WHAT_DID_FAIL_LOADING = 62
    const val WHAT_JS_CALLBACK = 59
    /**
     * WHAT_WEB_VIEW_START and WHAT_WEB_VIEW_END bracket the range 40 to 70 that holds every code
     * above.
     */
    const val WHAT_WEB_VIEW_START = 40
    const val WHAT_WEB_VIEW_END = 70
    /**
     * Must be set before messages arrive; while it is null every message is logged as
     * __NO_CONTAINER__ and gets an empty reply.
     */
    var container: FrameLayout? = null
    // 引用索引
    private val cache = HashMap<Int, WrapperWebView>()

    private fun log(message: String) {
        Log.i("GameContext.WebView", message)
    }

    fun handleMessage(msg: Message) {
        // getInt falls back to -1 when the key is missing, so a message without an index is
        // rejected before its what is read.
        val index = msg.data.getInt("index", -1)
        if (index < 0) { // 引用非法
            returnMessage(msg)
            return
        }
        // The local copy lets the null check smart-cast the mutable property for the rest of the
        // method.
        val container = container
        if (container == null) { // 没有容器
            log("__NO_CONTAINER__")
            returnMessage(msg)
            return
        }
        when (msg.what) {
            WHAT_CREATE_WEB_VIEW -> {
                // Event messages from this view go to the Messenger captured here for the view's
                // whole life, whatever replyTo later commands carry.
                val replyTo = msg.replyTo
                val view: WrapperWebView = object : WrapperWebView(container.context) {
                    // Only the JS callback carries the index; the three page events below send the
                    // URL alone.
                    override fun onJsCallback(urlString: String) {
                        val message = Message.obtain()
                        try {
                            message.what = WHAT_JS_CALLBACK
                            message.data.putInt("index", index)
                            message.data.putString("message", urlString)
                            replyTo.send(message)
                        } catch (e: Exception) { // Ignored
                        } finally {
                            message.recycle()
                        }
                    }

                    override fun shouldStartLoading(urlString: String) {
                        val message = Message.obtain()
                        try {
                            message.what = WHAT_SHOULD_START_LOADING
                            message.data.putString("message", urlString)
                            replyTo.send(message)
                        } catch (e: Exception) { // Ignored
                        } finally {
                            message.recycle()
                        }
                    }

                    override fun didFinishLoading(url: String) {
                        val message = Message.obtain()
                        try {
                            message.what = WHAT_DID_FINISH_LOADING
                            message.data.putString("message", url)
                            replyTo.send(message)
                        } catch (e: Exception) { // Ignored
                        } finally {
                            message.recycle()
                        }
                    }

                    override fun didFailLoading(url: String) {
                        val message = Message.obtain()
                        try {
                            message.what = WHAT_DID_FAIL_LOADING
                            message.data.putString("message", url)
                            replyTo.send(message)
                        } catch (e: Exception) { // Ignored
                        } finally {
                            message.recycle()
                        }
                    }
                }
                // A repeated create for an index already in cache adds another view and overwrites
                // the entry, so the earlier view stays in the container but can no longer be
                // reached by index.
                container.addView(view)
                cache[index] = view
                log("createWebView")
                returnMessage(msg)
            }

            WHAT_REMOVE_WEB_VIEW -> {
                container.removeView(cache.remove(index))
                log("removeWebView")
                returnMessage(msg)
            }

            WHAT_SET_VISIBLE -> {
                val visible = msg.data.getBoolean("visible")
                // False maps to GONE rather than INVISIBLE, so a hidden view takes no space in the
                // layout.
                cache[index]?.visibility = if (visible) View.VISIBLE else View.GONE
                log("setVisible($visible)")
                returnMessage(msg)
            }

            WHAT_SET_WEB_VIEW_RECT -> {
                val left = msg.data.getInt("left")
                val top = msg.data.getInt("top")
                val maxWidth = msg.data.getInt("maxWidth")
                val maxHeight = msg.data.getInt("maxHeight")
                // maxWidth and maxHeight become the exact size and left and top become margins, so
                // left 10, top 20, maxWidth 300, maxHeight 400 places a 300x400 view at (10, 20);
                // missing keys read as 0.
                val params = FrameLayout.LayoutParams(maxWidth, maxHeight)
                params.leftMargin = left
                params.topMargin = top
                cache[index]?.layoutParams = params
                log(
                    "setWebViewReact("
                            + msg.data.getInt("left") + "," + msg.data.getInt("top") + ","
                            + msg.data.getInt("maxWidth") + "," + msg.data.getInt("maxHeight") + ")"
                )
                returnMessage(msg)
            }

            WHAT_SET_BACKGROUND_TRANSPARENT -> {
                val transparent = msg.data.getBoolean("is_transparent")
                cache[index]?.run {
                    // Turning transparency off sets white rather than restoring an earlier color,
                    // and the software layer is set in both cases.
                    setBackgroundColor(if (transparent) Color.TRANSPARENT else Color.WHITE)
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null) // 辅助透明
                }
                log("setBackgroundTransparent($transparent)")
                returnMessage(msg)
            }

            WHAT_SET_JAVASCRIPT_INTERFACE_SCHEME -> {
                val scheme = msg.data.getString("scheme")
                // A missing scheme arrives as null, which WrapperWebView stores as an empty
                // scheme.
                cache[index]?.setJavascriptInterfaceScheme(scheme)
                log("setJavascriptInterfaceScheme($scheme)")
                returnMessage(msg)
            }

            WHAT_LOAD_DATA -> {
                val baseUrl = msg.data.getString("base_url")
                val data = msg.data.getString("data")
                val mimeType = msg.data.getString("mime_type")
                val encoding = msg.data.getString("encoding")
                // The history URL is always null; loadHTMLString below differs only by passing
                // null MIME type and encoding, leaving those to the WebView.
                cache[index]?.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, null)
                log("loadData($data,$mimeType,$encoding,$baseUrl)")
                returnMessage(msg)
            }

            WHAT_LOAD_HTML_STRING -> {
                val baseUrl = msg.data.getString("base_url")
                val data = msg.data.getString("data")
                cache[index]?.loadDataWithBaseURL(baseUrl, data, null, null, null)
                log("loadHTMLString($data,$baseUrl)")
                returnMessage(msg)
            }

            WHAT_LOAD_URL -> {
                val url = msg.data.getString("url")
                cache[index]?.loadUrl(url)
                log("loadUrl($url)")
                returnMessage(msg)
            }

            WHAT_LOAD_FILE -> {
                val file = msg.data.getString("file_path")
                // The path goes to loadUrl unchanged, with no file scheme added.
                cache[index]?.loadUrl(file)
                log("loadFile($file)")
                returnMessage(msg)
            }

            WHAT_STOP_LOADING -> {
                cache[index]?.stopLoading()
                log("stopLoading")
                returnMessage(msg)
            }

            WHAT_RELOAD -> {
                cache[index]?.reload()
                log("reload")
                returnMessage(msg)
            }

            WHAT_CAN_GO_BACK -> {
                // An absent view gives null, and the comparison with true turns that into false.
                val canGoBack = cache[index]?.canGoBack() == true
                log("canGoBack()->$canGoBack")
                returnMessage(msg, canGoBack)
            }

            WHAT_CAN_GO_FORWARD -> {
                val canGoForward = cache[index]?.canGoForward() == true
                log("canGoForward()->$canGoForward")
                returnMessage(msg, canGoForward)
            }

            WHAT_GO_BACK -> {
                cache[index]?.goBack()
                log("goBack")
                returnMessage(msg)
            }

            WHAT_GO_FORWARD -> {
                cache[index]?.goForward()
                log("goForward")
                returnMessage(msg)
            }

            WHAT_EVALUATE_JS -> {
                val js = msg.data.getString("js")
                // The script runs as a javascript: URL, so its result is not captured and the
                // reply carries no value.
                cache[index]?.loadUrl("javascript:$js")
                log("evaluateJS($js)")
                returnMessage(msg)
            }

            WHAT_SET_SCALES_PAGE_TO_FIT -> {
                val scalesPageToFit = msg.data.getBoolean("scales_page_to_fit")
                // Scales-page-to-fit is applied only as the zoom-support setting.
                cache[index]?.settings?.setSupportZoom(scalesPageToFit)
                log("setScalesPageToFit($scalesPageToFit)")
                returnMessage(msg)
            }

            else -> {
                // Unknown codes still get a reply, so a sender waiting on one is not left hanging.
                log("__UNKNOWN__)")
                returnMessage(msg)
            }
        }
    }

    /**
     * The reply reuses the request's what so the sender can match it; only a Boolean value is
     * attached, under "return", and a failed send is dropped silently.
     */
    private fun returnMessage(msg: Message, value: Any? = null) {
        val message = Message.obtain()
        try {
            message.what = msg.what
            if (value is Boolean) {
                message.data.putBoolean("return", value)
            }
            msg.replyTo.send(message)
        } catch (e: Exception) { // Ignored
        } finally {
            message.recycle()
        }
    }

    // 垃圾回收
    fun gc() {
        // Views are only detached from their parents; they stay in cache, so later messages with
        // those indices still reach the detached views.
        for (key in cache.keys) {
            val view = cache[key]
            (view?.parent as? ViewGroup)?.removeView(view)
        }
    }

}
