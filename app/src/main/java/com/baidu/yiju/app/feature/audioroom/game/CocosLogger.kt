/*
 * Stamps each game analytics event's JSON with source fields and the current audio-room id, then
 * reports it through the inherited ubc logger. When ApiConstant.isOutsource() is true, onEvent
 * also records the event in history, and startViewer can open an activity that shows it.
 */
package com.baidu.yiju.app.feature.audioroom.game

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.baidu.yiju.app.config.ApiConstant
import com.baidu.yiju.log.Logger
import java.util.LinkedList
import org.json.JSONException
import org.json.JSONObject

object CocosLogger : Logger() {

    private const val KEY_AUDIO_ROOM_ID = "voiceroom_id"
    private const val KEY_ENTRY = "entry"
    /**
     * Each entry pairs the id with a parse of the raw event string, so it lacks the fields onEvent
     * adds.
     */
    val history = LinkedList<Pair<String, JSONObject>>()

    private fun JSONObject.getExt(): JSONObject {
        return getJSONObject("ext")
    }

    fun onEvent(id: String, event: String) {
        // Any exception, such as a non-JSON string or a missing ext object, drops the event
        // without reporting it.
        try {
            val json = JSONObject(event)
            json.put("from", "yiju")
            json.put("source", "yiju")
            json.getExt().put(KEY_AUDIO_ROOM_ID, JSSDKBridge.getRoomId()) //本地埋一个语音房间id的上报
            json.getExt().put(KEY_ENTRY, "")
            trace(id, event)
            ubc.onEvent(id, json)
        } catch (e: Exception) {
            //不处理
        }
    }

    private fun trace(id: String, event: String) {
        if (!ApiConstant.isOutsource()) {
            return
        }
        try {
            history.add(Pair(id, JSONObject(event)))
        } catch (e: JSONException) {
            // 不处理
            e.message
        }
    }

    @JvmStatic
    fun startViewer(context: Context) {
        if (!ApiConstant.isOutsource()) {
            return
        }
        val intent = Intent()
        intent.component = ComponentName(context.packageName, "com.baidu.yiju.game.GameEventLogViewerActivity")
        context.startActivity(intent)
    }

}
