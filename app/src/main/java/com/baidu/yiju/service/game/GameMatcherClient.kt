/*
 * Runs one game-matching request per call over a WebSocket and reports the result on the main
 * thread through IMatchCallback. After the socket opens, the listener sends a command-4 request
 * and arms a 10-second timeout. A command-4 reply carrying a RoomId, the timeout, or a socket
 * failure each try to report a result. A shared AtomicBoolean lets only the first of them report,
 * so the callback fires at most once per socket.
 */
package com.baidu.yiju.service.game

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import common.network.core.OkHttpClientManager
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

class GameMatcherClient(private val wsUrl: Uri): IGameMatcherClient {

    /**
     * The timeout runs on the main thread, and the reply and failure paths post their results to
     * it, so callbacks never run on the socket's own threads.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val okHttpClient: OkHttpClient by lazy {
        OkHttpClientManager.okHttpClient
    }

    companion object {
        private const val TAG = "GameClient"

        @JvmStatic
        private fun log(message: String, t: Throwable? = null) {
        }

    }

    /**
     * Each call builds its own listener, so concurrent matches share no state. When roomId is
     * null, the request simply omits RoomId.
     */
    override fun match(roomId:String?, callback: IMatchCallback) {
        okHttpClient.newWebSocket(
            Request.Builder().url(wsUrl.toString()).build(),
            object : WebSocketListener() {
                // compareAndSet is needed because the reply and failure paths run on socket
                // threads while the timeout runs on the main thread.
                private val finished = AtomicBoolean(false)

                override fun onOpen(webSocket: WebSocket, response: Response) {
                    val json = JSONObject()
                    json.put("Cmd", "4")
                    if (roomId != null) {
                        json.put("RoomId", roomId)
                    }
                    json.put("Message", "X")
                    webSocket.send(json.toString())
                    // Give up after 10 seconds without a match
                    handler.postAtTime({
                        // The runnable is posted with the listener as its token, which lets
                        // removeCallbacksAndMessages(this) on the other paths cancel it.
                        if (finished.compareAndSet(false, true)) {
                            webSocket.cancel()
                            callback.onMatched(null)
                        }
                    }, this, SystemClock.uptimeMillis() + 10000)
                }

                override fun onMessage(webSocket: WebSocket, text: String) {
                    try {
                        val frame = Frame.wrap(text)
                        if (frame.cmd == "4") {
                            val obj = JSONObject(frame.message)
                            val realRoomId = obj.getString("RoomId")
                            // The flag is claimed only after parsing succeeds. A malformed reply
                            // throws into the silent catch and leaves the timeout armed.
                            if (!finished.compareAndSet(false, true)) return
                            handler.removeCallbacksAndMessages(this)
                            handler.post {
                                callback.onMatched(realRoomId)
                            }
                            webSocket.close(/* code = */ 1000, /* reason = */ null)
                        }
                    } catch (ignored: Exception) {
                    }
                }

                override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                    // If the timeout's cancel triggers this failure, the flag is already set, so
                    // only logging happens.
                    log("onFailure", t)
                    if (finished.compareAndSet(false, true)) {
                        handler.removeCallbacksAndMessages(this)
                        handler.post { callback.onMatched(null) }
                    }
                }
            }
        )
    }
}
