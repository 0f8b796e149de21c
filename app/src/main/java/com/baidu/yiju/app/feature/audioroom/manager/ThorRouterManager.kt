/*
 * Launches the audio room screens from any Context. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
 * context, such as the application, start them. joinRoom passes the room id under ROOM_ID plus a
 * "match" flag, while createRoom passes only the flag.
 */
package com.baidu.yiju.app.feature.audioroom.manager

import android.content.Context
import android.content.Intent
import com.baidu.yiju.app.feature.audioroom.activity.AudioRoomActivity
import com.baidu.yiju.app.feature.audioroom.activity.CreateAudioRoomActivity
import org.json.JSONException

object ThorRouterManager {
    const val ROOM_ID = "room_id"

    fun joinRoom(context: Context, roomId: String?, match: Boolean=false) {
        val intent = Intent(context, AudioRoomActivity::class.java)
        // Only JSONException is caught, so an exception thrown by startActivity still reaches the
        // caller.
        try {
            intent.putExtra(ROOM_ID, roomId)
            intent.putExtra("match", match)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }

    fun createRoom(context: Context, match: Boolean=false) {
        val intent = Intent(context, CreateAudioRoomActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("match", match)
        context.startActivity(intent)
    }
}
