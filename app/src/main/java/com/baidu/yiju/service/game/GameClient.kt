/*
 * Runs a two-stage WebSocket session: it opens the match endpoint and sends a match request, and
 * on a match reply it stores the room id and idc, opens the game endpoint and closes the match
 * socket. Once the room socket opens it sends an auth frame, and the auth reply reports ready or
 * failure. Incoming frames are routed by cmd to the listener callbacks on the main thread. A close
 * or failure can schedule delayed reconnects that start again from matching, and a 10-second
 * timeout closes the sockets when a match or auth reply does not arrive. The fields matcherWs and
 * roomWs are shared state, and connect only starts when both are null.
 */
package com.baidu.yiju.service.game

import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.baidu.yiju.yalog.YalogHelper
import common.network.core.OkHttpClientManager
import java.io.PrintWriter
import java.io.StringWriter
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONObject

/**
 * 这个类主要处理两件事情：一是和匹配服务建立链接，二是如果匹配成功，把链接断开再和房间服务建立链接
 */
class GameClient(val matchUri: Uri, val gameUri: Uri) : IGameClient {
    /**
     * For example, a game path ending in "room" gives "GameClient-ROOM", and a URI with no path
     * segment gives "GameClient-UNKNOWN".
     */
    private val yalogTag : String by lazy {
        "GameClient-${gameUri.lastPathSegment?.uppercase() ?: "UNKNOWN"}"
    }

    companion object {
        private const val TAG: String = "GameClient"

        /**
         * Shared by all instances. The pool keeps at most 2 idle connections for 1 minute, and a
         * 3-second ping lets dead sockets show up as onFailure.
         */
        private val okHttpClient: OkHttpClient by lazy {
            OkHttpClientManager.newBuilder()
                    .connectionPool(ConnectionPool(2, 1, TimeUnit.MINUTES))
                    .pingInterval(3000, TimeUnit.MILLISECONDS)
                    .build()
        }
    }

    /**
     * OkHttp calls WebSocket listeners on its own threads, so listener callbacks, socket swaps,
     * timeouts and reconnects are posted here to run on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    //匹配
    internal var matcherWs: WebSocket? = null
    //房间
    internal var roomWs: WebSocket? = null

    private var roomListener: RoomWebSocketListener? = null
    private var id = -1
    /**
     * Set from the match reply and sent as the idc query parameter when the room socket is opened.
     */
    private var idc = ""

    /**
     * Also sets the reconnect delay as retryCount * 2000 ms, so attempts wait 0, 2000 and then
     * 4000 ms. Int.MAX_VALUE stops reconnects.
     */
    internal var retryCount = 0

    /**
     * Kept as one instance so disconnect() can remove it from the handler.
     */
    private val reconnectTask = Runnable { reconnect() }

    override fun connect(roomId: String, listener: IGameClientListener) {
        // 先连接匹配服务，匹配成功后再连接房间服务
        if (roomWs == null && matcherWs == null) {
            retryCount = 0
            roomListener = RoomWebSocketListener(roomId, listener)
            // One listener serves both sockets and tells them apart by comparing against
            // matcherWs.
            connectMatch(roomListener!!)
        }
    }

    private fun connectMatch(roomListener: RoomWebSocketListener) {
        matcherWs = okHttpClient.newWebSocket(Request.Builder().url(matchUri.toString()).build(), roomListener)
    }

    internal fun connectRoom(roomListener: RoomWebSocketListener) {
        val uri = gameUri.buildUpon()
                .appendQueryParameter("idc", idc)
                .build()
        roomWs = okHttpClient.newWebSocket(Request.Builder().url(uri.toString()).build(), roomListener)
    }

    inner class RoomWebSocketListener(
            var roomId: String,
            val listener: IGameClientListener) : WebSocketListener() {

        override fun onOpen(webSocket: WebSocket, response: Response) {
            log("onOpen")
            // When the match socket opens, it sends a match request. When any other socket opens,
            // it sends auth.
            if (webSocket == matcherWs) {
                match(roomId)
            } else {
                auth(roomId)
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            log("onFailure", t)
            tryReconnect(webSocket, t.message)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            log("onClosing($code,$reason)")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            log("onMessage($text)")
            try {
                val frame = Frame.wrap(text)
                when (frame.cmd) {
                    "1" -> {
                        try {
                            // Code 6 is passed to the listener as a failure without reading an id.
                            if (frame.code == 6) {
                                handler.removeCallbacks(timeout)
                                handler.post { listener.onFailure(frame.message) }
                                return
                            }
                            // If the message is not JSON with an integer id, the catch closes the
                            // sockets but keeps retryCount, so onClosed can still reconnect.
                            id = JSONObject(frame.message).getInt("id")
                            handler.removeCallbacks(timeout)
                            handler.post { listener.onReady(frame.message) }
                        } catch (e: Exception) {
                            try {
                                disconnect(retryCount, frame.message)
                            } catch (e: Exception) {
                                disconnect(retryCount, e.message)
                            }
                        }
                    }

                    "2" -> {
                        //unicast
                        handler.post { listener.onUnicast(0, frame.message) }
                    }

                    "3" -> {
                        //broadcast
                        handler.post { listener.onBroadcast(frame.message) }
                    }

                    "4" -> {
                        //match：记下匹配到的房间id和idc，然后改连房间服务
                        val json = JSONObject(frame.message)
                        roomId = json.getString("RoomId")
                        idc = json.getString("idc")
                        handler.removeCallbacks(timeout)
                        // Clearing matcherWs and setting roomWs before closing the match socket
                        // makes the later tryReconnect for that socket fall into the else branch,
                        // so the normal hand-off is not treated as a drop.
                        handler.post {
                            matcherWs = null
                            connectRoom(this@RoomWebSocketListener)
                            webSocket.close(1000, null)
                        }
                    }
                }
            } catch (e: Exception) {
                log("onMessage.Exception", e)
                disconnect(retryCount, e.message)
            }
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            log("onMessage")
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            log("onClosed($code,$reason})")
            tryReconnect(webSocket, reason)
        }

        private fun tryReconnect(webSocket: WebSocket, reason: String?) {
            log("tryReconnect")
            // A close goes on to a reconnect when matching is still in progress, when no room
            // socket exists, or when the current room socket itself closed.
            if (matcherWs != null || roomWs == null || webSocket == roomWs) {
                handler.removeCallbacks(timeout)
                val alive = retryCount < 3
                handler.post {
                    roomWs = null
                    matcherWs = null
                    listener.onDisconnect(alive, retryCount, reason)
                }
                if (alive) {
                    // With a retryCount of 0 the retry is posted at once. The increment happens
                    // after scheduling.
                    handler.postDelayed(reconnectTask, retryCount * 2000L)
                    retryCount++
                }
            } else {
                log("no matcherWS & webSocket is not roomWs")
            }
        }
    }

    override fun unicast(to: Int, message: String) {
        roomListener?.apply {
            val json = JSONObject()
            json.put("Cmd", "2")//单播
            json.put("RoomId", roomId)
            json.put("ToId", to)
            json.put("Message", message)
            log("unicast($json)")
            roomWs?.send(json.toString())
        }
    }

    override fun broadcast(message: String) {
        roomListener?.apply {
            val json = JSONObject()
            json.put("Cmd", "3")//广播
            json.put("RoomId", roomId)
            json.put("Message", message)
            log("broadcast($json)")
            roomWs?.send(json.toString())
        }
    }

    override fun disconnect() {
        handler.removeCallbacks(reconnectTask)
        handler.removeCallbacks(timeout)
        // Int.MAX_VALUE makes alive false in tryReconnect, so the close that follows does not
        // schedule a reconnect.
        disconnect(Int.MAX_VALUE, null)
    }

    //retryCount当被赋值为Int.MAX_VALUE的时候就不会进行reconnect
    private fun disconnect(retryCount: Int, reason: String?) {
        this.retryCount = retryCount
        matcherWs?.close(1000, reason)
        roomWs?.close(1000, reason)
    }

    private fun auth(roomId: String) {
        val json = JSONObject()
        json.put("Cmd", "1")//验证
        json.put("RoomId", roomId)
        log("auth($json)")
        roomWs?.send(json.toString())
        // The auth reply (cmd 1) removes this timeout.
        handler.postDelayed(timeout, 10000L)
    }

    private fun match(roomId: String) {
        val json = JSONObject()
        json.put("Cmd", "4")//匹配
        // An empty roomId leaves out RoomId from the match request.
        if (roomId.isNotEmpty()) {
            json.put("RoomId", roomId)
        }
        json.put("Message", "X")
        log("match($json)")
        matcherWs?.send(json.toString())
        handler.postDelayed(timeout, 10000L)
    }

    /**
     * Keeps the current retryCount, so a timeout close can still lead to a reconnect.
     */
    private val timeout = Runnable {
        disconnect(retryCount, "TIMEOUT")
    }

    internal fun reconnect() {
        // Always starts again from the match stage, using roomId, which a match reply may already
        // have changed.
        roomListener?.apply {
            //重新走匹配流程
            connectMatch(this)
        }
    }

    override fun getRoomId(): String? {
        // After a match reply this is the matched room, not the id passed to connect.
        return roomListener?.roomId
    }

    private fun log(message: String, t: Throwable? = null) {
        YalogHelper.getInstance().logi("1", yalogTag, message)
        // When a throwable is given, its full stack trace is logged as a second entry under the
        // same tag.
        if (t != null) {
            StringWriter().run {
                t.printStackTrace(PrintWriter(this))
                YalogHelper.getInstance().logi("1", yalogTag, this.toString())
            }
        }
    }
}
