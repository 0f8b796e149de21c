/*
 * Wraps a single lazily created Thunder engine behind a process-wide singleton. Callers run init
 * once, then set modes and audio, and join or leave rooms through the wrapper methods. Each
 * wrapper forwards to the engine when it exists. Before that it does nothing or returns
 * RET_NOT_INITIALIZED. Listeners sit in a copy-on-write list, so register and unRegister may run
 * while an event is being passed on.
 */
package com.baidu.yiju.voice

import android.content.Context
import com.thunder.livesdk.IThunderLogCallback
import com.thunder.livesdk.LiveTranscoding
import com.thunder.livesdk.ThunderEngine
import com.thunder.livesdk.ThunderEventHandler
import java.util.concurrent.CopyOnWriteArrayList

/**
 * One Thunder engine for the whole app. The audio room, the werewolf game voice and VoiceService
 * share it; each registers its own ThunderEventHandler, and [thunderEventHandler], the handler the
 * engine is created with, passes every event on to all of them.
 */
class FacadeRtcManager private constructor() {

    companion object {
        /** Volume reports every 300 ms. */
        private const val VOLUME_INTERVAL = 300

        /**
         * Kotlin's lazy is synchronized by default, so concurrent first calls to getInstance get
         * the same object.
         */
        private val INSTANCE by lazy { FacadeRtcManager() }

        @JvmStatic
        fun getInstance(): FacadeRtcManager = INSTANCE
    }

    /**
     * Iteration works on a snapshot, so a handler that unregisters itself while handling an event
     * does not disturb the loop. The removal shows from the next event on.
     */
    private val handlers = CopyOnWriteArrayList<ThunderEventHandler>()
    /**
     * Null until init creates it. Every wrapper reaches it through a safe call.
     */
    private var engine: ThunderEngine? = null

    /**
     * Each override passes its arguments unchanged to the registered handlers, in the order they
     * were registered.
     */
    val thunderEventHandler: ThunderEventHandler = object : ThunderEventHandler() {
        override fun onSdkAuthResult(result: Int) {
            handlers.forEach { it.onSdkAuthResult(result) }
        }

        override fun onJoinRoomSuccess(room: String?, uid: String?, elapsed: Int) {
            handlers.forEach { it.onJoinRoomSuccess(room, uid, elapsed) }
        }

        override fun onLeaveRoom(status: RoomStats?) {
            handlers.forEach { it.onLeaveRoom(status) }
        }

        override fun onUserJoined(uid: String?, elapsed: Int) {
            handlers.forEach { it.onUserJoined(uid, elapsed) }
        }

        override fun onUserOffline(uid: String?, reason: Int) {
            handlers.forEach { it.onUserOffline(uid, reason) }
        }

        override fun onRemoteAudioArrived(roomId: String?, uid: String?, arrive: Boolean) {
            handlers.forEach { it.onRemoteAudioArrived(roomId, uid, arrive) }
        }

        override fun onCaptureVolumeIndication(totalVolume: Int, cpt: Int, micVolume: Int) {
            handlers.forEach { it.onCaptureVolumeIndication(totalVolume, cpt, micVolume) }
        }

        override fun onPlayVolumeIndication(speakers: Array<out AudioVolumeInfo>?, totalVolume: Int) {
            handlers.forEach { it.onPlayVolumeIndication(speakers, totalVolume) }
        }

        override fun onTokenWillExpire(token: ByteArray?) {
            handlers.forEach { it.onTokenWillExpire(token) }
        }

        override fun onPublishStreamToCDNStatus(url: String?, errorCode: Int) {
            handlers.forEach { it.onPublishStreamToCDNStatus(url, errorCode) }
        }
    }

    /** Creates the engine once; later calls keep it. */
    @Synchronized
    fun init(context: Context, appid: String, scene: Long, handler: ThunderEventHandler?) {
        // The check runs under the instance lock, so concurrent calls cannot create two engines.
        // The arguments of later calls, including a different handler, are ignored.
        if (engine == null) {
            // When a non-null handler is given, the engine reports to that handler instead of to
            // thunderEventHandler.
            engine = ThunderEngine.createEngine(context, appid, scene, handler ?: thunderEventHandler)
        }
    }

    fun register(handler: ThunderEventHandler?) {
        // A null handler is ignored, and the contains check keeps a handler from being added
        // twice, so it never receives the same event twice.
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler)
        }
    }

    fun unRegister(handler: ThunderEventHandler?) {
        // Removing a handler that is absent or null leaves the list unchanged.
        handlers.remove(handler)
    }

    fun setLogCallback(callback: IThunderLogCallback) {
        // Calls the class-level setter rather than the engine, so it does not depend on init
        // having run.
        ThunderEngine.setLogCallback(callback)
    }

    fun setMediaMode(mode: Int) {
        engine?.setMediaMode(mode)
    }

    fun setRoomMode(mode: Int) {
        engine?.setRoomMode(mode)
    }

    fun setAudioConfig(profile: Int, commutMode: Int, scenarioMode: Int) {
        engine?.setAudioConfig(profile, commutMode, scenarioMode)
    }

    fun enableCaptureVolumeIndication() {
        // Both volume reports share VOLUME_INTERVAL, so changing it affects the capture and
        // playback indications together.
        engine?.enableCaptureVolumeIndication(VOLUME_INTERVAL)
    }

    fun setAudioVolumeIndication() {
        engine?.setAudioVolumeIndication(VOLUME_INTERVAL)
    }

    /** Joins the voice room with the user's token; 0 on success. */
    fun joinRoom(token: ByteArray, room: String?, uid: String?): Int {
        // Before init the engine is null and the elvis operator yields RET_NOT_INITIALIZED, so
        // callers get a failure code instead of an exception.
        return engine?.joinRoom(token, room, uid) ?: ThunderEngine.RET_NOT_INITIALIZED
    }

    fun leaveRoom(): Int {
        return engine?.leaveRoom() ?: ThunderEngine.RET_NOT_INITIALIZED
    }

    fun updateToken(token: ByteArray) {
        engine?.updateToken(token)
    }

    fun enableLocalAudioCapture(enable: Boolean) {
        engine?.enableLocalAudioCapture(enable)
    }

    fun enableLocalAudioEncoder(enable: Boolean) {
        engine?.enableLocalAudioEncoder(enable)
    }

    fun enableLocalAudioPublisher(enable: Boolean) {
        engine?.enableLocalAudioPublisher(enable)
    }

    fun stopAllRemoteAudioStreams(stop: Boolean) {
        engine?.stopAllRemoteAudioStreams(stop)
    }

    fun enableLoudspeaker(enable: Boolean) {
        engine?.enableLoudspeaker(enable)
    }

    fun isAudioCaptureEnabled(): Boolean {
        // Reports false before init, the same as when capture is off.
        return engine?.isAudioCaptureEnabled ?: false
    }

    fun setLiveTranscodingTask(taskId: String, transcoding: LiveTranscoding): Int {
        // As with joinRoom, a missing engine is reported as RET_NOT_INITIALIZED.
        // removePublishTranscodingStreamUrl has no result, so it simply does nothing in that case.
        return engine?.setLiveTranscodingTask(taskId, transcoding) ?: ThunderEngine.RET_NOT_INITIALIZED
    }

    fun addPublishTranscodingStreamUrl(taskId: String, url: String): Int {
        return engine?.addPublishTranscodingStreamUrl(taskId, url) ?: ThunderEngine.RET_NOT_INITIALIZED
    }

    fun removePublishTranscodingStreamUrl(taskId: String, url: String) {
        engine?.removePublishTranscodingStreamUrl(taskId, url)
    }
}
