/*
 * Opens a WebSocket to url as soon as an instance is built, through the shared OkHttp client, and
 * reports each event of that socket to WSBridge under this instance's id. Text frames are passed
 * on as bytes, just like binary ones.
 */
package com.baidu.yiju.app.feature.audioroom.game.websocket

import common.network.core.OkHttpClientManager
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString

/**
 * 游戏脚本的一个 WebSocket 连接：创建时即连接 url，事件按 id 回报给 WSBridge
 */
class Impl(private val id: Int, url: String) : WebSocketListener() {

    private val socket: WebSocket = OkHttpClientManager.okHttpClient
            .newWebSocket(Request.Builder().url(url).build(), this)

    fun send(data: ByteArray) {
        socket.send(ByteString.of(*data))
    }

    fun close(code: Int, reason: String) {
        socket.close(code, reason)
    }

    override fun onOpen(webSocket: WebSocket, response: Response) {
        WSBridge.onOpen(id)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Text is encoded to UTF-8 bytes, so WSBridge gets one payload type for both kinds of
        // frame.
        WSBridge.onMessage(id, text.toByteArray())
    }

    override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
        WSBridge.onMessage(id, bytes.toByteArray())
    }

    /**
     * OkHttp refuses 1005 (no status code) as a code to send, so the peer's close is answered with
     * 1000 instead.
     */
    override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
        // 对端要求关闭时回应关闭，onClosed 随后回报
        webSocket.close(if (code == 1005) 1000 else code, reason)
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        WSBridge.onClose(id, code, reason)
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        WSBridge.onError(id)
    }
}
