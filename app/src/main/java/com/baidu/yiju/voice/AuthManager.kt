package com.baidu.yiju.voice

import android.os.Handler
import android.os.Looper
import android.util.Pair
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import java.util.LinkedList
import org.json.JSONObject

object AuthManager {
    const val ONLINE = true
    var scene: Long = 0
        private set

    // Appid for the online server
    private const val APPID_ONLINE = "YOUR_ONLINE_APPID"
    // Appid for the debug server
    private const val APPID_DEBUG = "YOUR_DEBUG_APPID"

    private val NOT_READY = "token".toByteArray()
    var token = NOT_READY
        private set

    var appid = APPID_ONLINE
        private set
    // User ID, filled in by onResponse
    var uid: String? = NOT_READY.contentToString()

    private val handler = Handler(Looper.getMainLooper())
    private val pendingCallbackList = LinkedList<(ByteArray) -> Unit>()
    private var isRefreshing = false

    /**
     * Arrays compare by identity here, so only the NOT_READY instance counts as not ready, even if
     * a fetched token had the same bytes.
     */
    fun isReady(): Boolean = token != NOT_READY

    /**
     * Resets AuthManager.token and uid to the not-ready state.
     */
    @JvmStatic fun invalidate() {
        token = NOT_READY
        // The not-ready uid is the bracketed byte list of NOT_READY, not the word itself.
        uid = NOT_READY.contentToString()
    }

    /**
     * Fetches the token, or hands back the cached one unless [force] is set.
     * @param callback receives the token
     */
    fun refresh(force: Boolean, callback: (ByteArray) -> Unit) {
        if (!force && token != NOT_READY) {
            callback(token)
            return
        }
        // Every caller is queued, but only the first one while no request is running starts one.
        pendingCallbackList.add(callback)
        if (isRefreshing) {
            return
        }
        isRefreshing = true
        MVideoClient.getInstance()
            .call(object : MVideoRequest {
                override fun getParameters(): List<Pair<String, String>> {
                    return emptyList()
                }

                override fun getApiName(): String {
                    return "auth/rtctoken"
                }
            }, object : MVideoCallback {
                override fun onFailure(exception: Exception?) {
                    isRefreshing = false
                    // Retries every 5 seconds until a response parses. Other queued callbacks stay
                    // queued and are served by that later success; this one is queued again by the
                    // retry, so it leaves the queue now and runs once.
                    pendingCallbackList.remove(callback)
                    handler.postDelayed({
                        refresh(force, callback)
                    }, 5000)
                }

                override fun onResponse(json: JSONObject?) {
                    isRefreshing = false
                    try {
                        val data = json?.getJSONObject("data")
                        val token = data?.getString("token")
                        val uid = data?.getString("yiju_uid")
                        if (token == null) {
                            throw IllegalArgumentException("没有解析到token")
                        }
                        AuthManager.token = token.toByteArray()
                        AuthManager.uid = uid
                        // Drains the whole queue, including callbacks added while the request was
                        // running.
                        while (pendingCallbackList.isNotEmpty()) {
                            pendingCallbackList.pollFirst()?.invoke(AuthManager.token)
                        }
                    } catch (ex: Exception) {
                        // A missing token or malformed JSON takes the same retry path as a network
                        // failure.
                        onFailure(ex)
                    }
                }
            })
    }
}
