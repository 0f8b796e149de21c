/*
 * A service that never binds. It reads a room id and room mode from the intent that starts it,
 * stores them in static companion properties, then stops itself. Stub1 and Stub2 are two separate
 * concrete classes with this same behavior.
 */
package com.baidu.yiju.app.feature.audioroom.game.remote

import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.util.Log

/**
 * 提供AudioRoom的配置信息
 *
 */
@CCAR
abstract class AudioRoomConfigService : Service() {
    companion object {
        /** 房间ID */
        const val KEY_ROOM_ID = "room_id"
        @JvmStatic
        var roomId = ""
            /**
             * Only onStartCommand writes these, so they hold the values from the most recent
             * start.
             */
            private set
        /** 房间模式 */
        const val KEY_ROOM_MODE = "room_mode"
        @JvmStatic
        var roomMode = 0
            private set
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        // If the extras are missing, the id falls back to "" and the mode falls back to 0.
        roomId = intent.getStringExtra(KEY_ROOM_ID) ?: ""
        roomMode = intent.getIntExtra(KEY_ROOM_MODE, 0)
        Log.i("jswrapper", "onStartCommand($roomId,$roomMode)")
        // The captured values stay in the companion after the service stops.
        stopSelf()
        return super.onStartCommand(intent, flags, startId)
    }

    class Stub1 : AudioRoomConfigService()

    class Stub2 : AudioRoomConfigService()
}
