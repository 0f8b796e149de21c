/*
 * Drives a game running behind a Messenger: each control method packs a what-code plus surface,
 * game path, touch event or script into a Message and sends it through sender, and callbacks come
 * back on receiver. sender must be assigned before any call, because every send is skipped
 * silently while it is null. The constructor wires text-input and volume events from the audio
 * room bridge into evalString calls that invoke a JavaScript bridge. Incoming messages are routed
 * either to a JSSDKCall, run on the main thread, or to WebViewImpl.
 */
package com.baidu.yiju.app.feature.audioroom.game.daemon

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.util.Pair
import android.view.MotionEvent
import android.view.Surface

import com.baidu.yiju.app.feature.audioroom.game.Base16
import com.baidu.yiju.app.feature.audioroom.game.IAudioRoomBridge
import com.baidu.yiju.app.feature.audioroom.game.OnTextInputListener
import com.baidu.yiju.app.feature.audioroom.game.OnVolumeChangeListener
import com.baidu.yiju.app.feature.audioroom.game.jssdk.JSSDKCall
import com.baidu.yiju.app.feature.audioroom.game.webview.WebViewImpl
import com.baidu.yiju.utils.E

import org.json.JSONArray
import org.json.JSONObject

class GameContext(val path: String, var surface: Surface?, audioRoomBridge: IAudioRoomBridge) {
    /**
     * Target for every outgoing Message; stays null until assigned, and while null nothing is
     * sent.
     */
    var sender: Messenger? = null
    /**
     * Passed as replyTo on attach, detach, touch and eval messages, but not on pause or resume.
     */
    private val receiver: Messenger

    @Throws(RemoteException::class)
    fun attach() {
        log("attach")
        val message = Message.obtain()
        try {
            message.replyTo = receiver
            message.what = WHAT_ATTACH
            message.data.putParcelable(KEY_SURFACE, surface)
            message.data.putString(KEY_GAME_PATH, path)
            sender?.send(message)
        } finally {
            message.recycle()
        }
    }

    @Throws(RemoteException::class)
    fun pause() {
        log("pause")
        val message = Message.obtain()
        try {
            message.what = WHAT_PAUSE
            sender?.send(message)
        } finally {
            message.recycle()
        }
    }

    @Throws(RemoteException::class)
    fun resume() {
        log("resume")
        val message = Message.obtain()
        try {
            message.what = WHAT_RESUME
            message.data.putParcelable(KEY_SURFACE, surface)
            sender?.send(message)
        } finally {
            message.recycle()
        }
    }

    @Throws(RemoteException::class)
    fun detach() {
        log("detach")
        val message = Message.obtain()
        try {
            message.replyTo = receiver
            message.what = WHAT_DETACH
            sender?.send(message)
        } finally {
            message.recycle()
        }
    }

    @Throws(RemoteException::class)
    fun onTouchEvent(event: MotionEvent) {
        val message = Message.obtain()
        try {
            message.replyTo = receiver
            message.what = WHAT_ON_TOUCH_EVENT
            message.data.putParcelable(KEY_MOTION_EVENT, event)
            sender?.send(message)
        } finally {
            message.recycle()
        }
    }

    @Throws(RemoteException::class)
    fun evalString(script: String) {
        val message = Message.obtain()
        try {
            message.replyTo = receiver
            message.what = WHAT_EVAL_STRING
            message.data.putString(KEY_SCRIPT, script)
            sender?.send(message)
        } finally {
            message.recycle()
        }
    }

    init {
        audioRoomBridge.setOnTextInputListener(object : OnTextInputListener {
            override fun onTextInput(text: String) {
                try {
                    // The text's bytes are Base16-encoded before going into the single-quoted
                    // literal, rather than being inserted raw.
                    evalString("__YIJU_JS_BRIDGE__.onTextInput('" + Base16.encode(text.toByteArray()) + "');")
                } catch (e: Exception) {
                    E.ignore(e)
                }
            }
        })
        audioRoomBridge.setOnVolumeChangeListener(object : OnVolumeChangeListener {
            // Builds one JSON array from all pairs, for example ("a", 3) becomes
            // [{"id":"a","volume":3}], then encodes it like the text input.
            override fun onVolumeChange(userVolumes: List<Pair<String, Int>>) {
                val volumes = JSONArray()
                for (userVolume in userVolumes) {
                    val volume = JSONObject()
                    volume.put("id", userVolume.first)
                    volume.put("volume", userVolume.second)
                    volumes.put(volume)
                }
                try {
                    evalString("__YIJU_JS_BRIDGE__.onVolumeChange('" + Base16.encode(volumes.toString().toByteArray()) + "');")
                } catch (e: Exception) {
                    E.ignore(e)
                }
            }
        })
        // A Handler built from only a Callback uses the constructing thread's Looper, so this
        // constructor must run on a thread that has one.
        receiver = Messenger(android.os.Handler(android.os.Handler.Callback { message ->
            when (message.what) {
                WHAT_JSSDK_CALL -> {
                    val data = message.data
                    // A missing method name becomes an empty string; if JSSDKCall.get returns null
                    // for it, the safe call means nothing runs.
                    val method = data.getString(KEY_JSSDK_METHOD) ?: ""
                    // Execution is posted to the main-looper handler, so JSSDK calls run on the
                    // main thread whatever thread the receiver's Looper belongs to.
                    handler.post { JSSDKCall.get(method)?.execute(data) }
                }
                // Every message in the web view range goes to the web view implementation
                in WHAT_WEB_VIEW_START..WHAT_WEB_VIEW_END -> WebViewImpl.handleMessage(message)
            }
            // Returning true marks every message as handled, including codes matched by neither
            // branch.
            true
        }))
    }

    companion object {
        const val WHAT_ATTACH = 1
        const val WHAT_SURFACE_CHANGE = 2
        const val WHAT_DETACH = 3
        const val WHAT_PAUSE = 4
        const val WHAT_RESUME = 5
        const val WHAT_ON_PAUSE = 11
        const val WHAT_ON_RESUME = 12
        const val WHAT_ON_TOUCH_EVENT = 13
        const val WHAT_EVAL_STRING = 21
        /**
         * The when block checks this code before the web view range, so a message with this value
         * is handled as a JSSDK call.
         */
        const val WHAT_JSSDK_CALL = 21

        /**
         * Together with WHAT_WEB_VIEW_END, this bounds an inclusive range: codes 40 through 70 all
         * go to WebViewImpl.
         */
        const val WHAT_WEB_VIEW_START = 40
        const val WHAT_WEB_VIEW_END = 70

        const val KEY_SURFACE = "surface"
        const val KEY_GAME_PATH = "game_path"
        const val KEY_MOTION_EVENT = "motion_event"
        const val KEY_SCRIPT = "script"
        const val KEY_JSSDK_METHOD = "method"

        const val TAG = "GameContext"
        /**
         * Shared by every instance and bound to the main Looper.
         */
        private val handler = android.os.Handler(Looper.getMainLooper())

        private fun log(message: String) {
            Log.i(TAG, message)
        }
    }
}
