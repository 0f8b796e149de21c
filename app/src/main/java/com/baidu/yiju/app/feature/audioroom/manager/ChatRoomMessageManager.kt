/*
 * Receives chat room messages from the IM service and parses signal payloads as JSON. Each message
 * is routed by its integer "type" to the room entity or to the IM manager. Received and
 * state-updated messages take the same path, while progress updates are only logged. The single
 * instance comes from INSTANCE, and addMessageServiceListener must be called before any message
 * reaches it. Parse failures are written to yalog together with their stack trace.
 */
package com.baidu.yiju.app.feature.audioroom.manager

import com.baidu.hao123.framework.utils.LogUtils
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.yalog.YalogHelper
import com.syroren.im.HMR
import com.syroren.im.chatroom.ChatRoomService
import com.syroren.im.model.chat.Message
import com.syroren.im.service.ChatService
import java.io.PrintWriter
import java.io.StringWriter
import kotlin.LazyThreadSafetyMode
import org.json.JSONException
import org.json.JSONObject

class ChatRoomMessageManager private constructor() : ChatService.MessageServiceListener {

    /**
     * Channel id and tag used for every yalog entry written by log.
     */
    var YALOG_ID = "2"
    var YALOG_TAG = "ChatRoomLog"
    fun addMessageServiceListener() {
        HMR.getService(ChatService::class.java).addMessageServiceListener(this)
    }

    fun removeMessageServiceListener() {
        HMR.getService(ChatService::class.java).removeMessageServiceListener(this)
    }

    /**
     * Synchronized so that messages arriving on different threads are routed one at a time.
     */
    @Synchronized
    fun processMessage(json: JSONObject) {
        try {
            // A missing or non-integer "type" throws here; the error is logged and the message dropped.
            val type = json.getInt("type")
            // Integer division sends types 1000 through 1999 (e.g. 1005) to the room entity. Only
            // exactly 3000 goes to the IM manager, and any other type, such as 2001, is ignored.
            when {
                type / 1000 == 1 ->
                    RoomEntity.get().processMessage(json)
                type == 3000 -> {
                    AudioRoomImManager.getInstance().processMessage(json)
                }
            }
        } catch (e: JSONException) {
            log("processMessage failed: $json", e)
        }
    }

    override fun onMessageStateUpdated(message: Message) {
        LogUtils.d("ChatRoomLog", "onMessageStateUpdated " + message.content)
        var content: Any? = message.content
        // Content that is not a signal is only logged by the line above.
        if (content is ChatRoomService.Signal) {
            try {
                val cs = content
                // Invalid JSON throws before the log call; the error is logged in the catch
                // below.
                val obj = JSONObject(cs.content)
                log("content(" + cs.content + ")")
                processMessage(obj)
            } catch (e: JSONException) {
                log("onMessageStateUpdated invalid content", e)
            }

        }
    }

    override fun onMessageReceived(message: Message) {
        LogUtils.d("ChatRoomLog", "onMessageReceived " + message.content)
        var content: Any? = message.content
        if (content is ChatRoomService.Signal) {
            try {
                val cs = content
                val obj = JSONObject(cs.content)
                log("content(" + cs.content + ")")
                processMessage(obj)
            } catch (e: JSONException) {
                log("onMessageReceived invalid content", e)
            }

        }
    }

    override fun onContentProgressUpdated(message: Message) {
        LogUtils.d("ChatRoomLog", "onContentProgressUpdated " + message.content)
    }

    /**
     * Writes the message first, then the throwable's stack trace, when one is given, as a second
     * entry.
     */
    private fun log(message: String, t: Throwable? = null) {
        YalogHelper.getInstance().logi(YALOG_ID, YALOG_TAG, message)
        t?.let {
            val writer = StringWriter()
            it.printStackTrace(PrintWriter(writer))
            YalogHelper.getInstance().logi(YALOG_ID, YALOG_TAG, writer.toString())
        }
    }

    companion object {
        /**
         * Created once on first access, with concurrent first calls guarded by a lock.
         */
        val INSTANCE by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ChatRoomMessageManager() }
    }
}
