/*
 * Wraps the voice SDK manager in one app-wide object that joins and leaves rooms, switches
 * microphone and speaker, tracks a volume per user and pushes a transcoded stream. onCreate
 * configures the manager and registers an event handler. joinRoom joins at once when AuthManager
 * is ready, and otherwise stores a pending join that runs after a token refresh. The handler's
 * callbacks fill the shared users map and pass it to volume listeners, while VolumeWatchDog zeroes
 * every volume after a second with no volume events. A left room is joined again while inRoom is
 * true and mRoom is non-empty, so onDestroy and quitRoom clear mRoom before leaving.
 */
package com.baidu.yiju.voice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import androidx.core.content.PermissionChecker
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import com.baidu.yiju.app.feature.audioroom.util.AudioYaLogUtil
import com.baidu.yiju.utils.CommonUtil
import com.baidu.yiju.utils.RandomString
import com.baidu.yiju.yalog.YalogHelper
import com.baidu.yiju.yuyinshibie.AsrManager
import com.thunder.livesdk.CustomTranscodingOptions
import com.thunder.livesdk.IThunderLogCallback
import com.thunder.livesdk.LiveTranscoding
import com.thunder.livesdk.ThunderEventHandler

object AudioRoomVoiceAdapter {

    private const val TAG = "AudioRoomVoiceAdapter"

    /**
     * While false, both log overloads return at once, so adapter messages are dropped; SDK log
     * lines from the callback in init still reach Yalog.
     */
    private const val DEBUG = false

    const val PERMISSION_REQUEST_CODE = 5140

    /**
     * Fetched on first use; init uses it, so the first access to this object already obtains the
     * manager.
     */
    internal val rtcManager: FacadeRtcManager by lazy { FacadeRtcManager.getInstance() }
    private val context: Context get() = AppRuntime.getAppContext()
    private var activity: Activity? = null

    /**
     * Set only by onJoinRoomSuccess and cleared by onDestroy and quitRoom; a non-empty value makes
     * onLeaveRoom join again.
     */
    private var mRoom: String = ""

    /**
     * Maps a user id to its latest volume; listeners receive this same live map, not a copy.
     */
    private val users = HashMap<String, Int>()

    /**
     * Compared with the capture volume: 19 leaves speaking false, 20 sets it true.
     */
    const val VOLUME_THRESHOLD = 20

    private var YALOG_ID = "2"
    private var YALOG_TAG_YYRTC = "yyrtc"
    private var YALOG_SPACE_YYRTC = "yyrtc"

    init {
        // Each SDK log line is forwarded to Yalog with its level, tag and message.
        rtcManager.setLogCallback(IThunderLogCallback { level, tag, msg ->
            YalogHelper.getInstance()
                .logi(
                    YALOG_ID,
                    YALOG_TAG_YYRTC,
                    "onThunderLogWithLevel level:$level, tag:$tag, msg:$msg",
                    YALOG_SPACE_YYRTC
                )
        })
        // Run a join that was requested before authentication finished
        if (!AuthManager.isReady())
            AuthManager.refresh(false) {
                pendingJoinRoom?.run()
            }
    }

    fun onCreate(activity: Activity) {
        this.activity = activity
        inRoom = true
        // The manager's own handler goes to init; the adapter's handler built below is added later
        // through register.
        rtcManager.init(context, AuthManager.appid, AuthManager.scene, rtcManager.thunderEventHandler)
        rtcManager.setMediaMode(2)
        // Xiaodu devices get room mode 0 and audio config second value 2, other devices 5 and 1.
        rtcManager.setRoomMode(if (CommonUtil.sIsXiaoduDevice) 0 else 5)
        rtcManager.setAudioConfig(
                6, if (CommonUtil.sIsXiaoduDevice) 2 else 1,
                1)
        rtcManager.enableCaptureVolumeIndication()
        rtcManager.setAudioVolumeIndication()

        // Kept in a field so onLeaveRoom can unregister it; each onCreate builds and registers a
        // new one.
        thunderEventHandler = object : ThunderEventHandler() {
            override fun onSdkAuthResult(errorCode: Int) {
                log("onSdkAuthResult($errorCode)")
            }

            override fun onJoinRoomSuccess(room: String?, userId: String?, elapsed: Int) {
                log("onJoinRoomSuccess($room,$userId,$elapsed)")
                // Resumes all remote audio on every join, which undoes an earlier closeSpeaker.
                rtcManager.stopAllRemoteAudioStreams(false)
                // On silence, reset every volume to 0 and notify listeners
                VolumeWatchDog.start {
                    users.keys.forEach { users[it] = 0 }
                    volumeChangeListenerList.forEach { it(users) }
                }
                rtcManager.enableLocalAudioEncoder(true)
                rtcManager.enableLocalAudioPublisher(true)
                // mRoom and uid change only when the SDK supplies both values; uid keys the local
                // volume and is the user in startPush.
                room?.let { joinedRoom ->
                    userId?.let { joinedUid ->
                        mRoom = joinedRoom
                        uid = joinedUid
                    }
                }
            }

            override fun onCaptureVolumeIndication(pts: Int, cpt: Int, volume: Int) {
                log("onCaptureVolumeIndication($pts,$cpt,$volume)")
                // Speaking is judged from pts, not from the volume argument.
                speaking = pts >= VOLUME_THRESHOLD
                users[uid] = pts
                // Restarts the one-second silence timer.
                VolumeWatchDog.feed()
                volumeChangeListenerList.forEach { it(users) }
            }

            override fun onUserJoined(userId: String?, elapsed: Int) {
                log("onUserJoined($userId,$elapsed)")
                if (userId != null) {
                    users[userId] = 0
                }
            }

            override fun onRemoteAudioArrived(roomId: String?, userId: String?, arrive: Boolean) {
                log("onRemoteAudioArrived($roomId,$userId,$arrive)")
                if (userId != null) {
                    // Arrival changes nothing. A stopped stream sets that user to 0 and notifies,
                    // adding the user to the map if it was absent.
                    if (arrive) return
                    users[userId] = 0
                    volumeChangeListenerList.forEach { it(users) }
                }
            }

            override fun onUserOffline(userId: String?, reason: Int) {
                log("onUserOffline($userId,$reason)")
                if (userId != null) {
                    // Listeners are not notified here; they see the removal with the next update.
                    users.remove(userId)
                }
            }

            override fun onPlayVolumeIndication(speakers: Array<out AudioVolumeInfo>?, pts: Int) {
                log("onPlayVolumeIndication([${speakers?.map { Pair(it.uid, it.volume) }}],$pts)")
                // A null list returns before feed, so the silence timer keeps running.
                if (speakers == null) return
                speakers.forEach {
                    // Only the listed speakers change; others keep their last value until the
                    // watchdog zeroes them.
                    users[it.uid] = it.volume
                }
                VolumeWatchDog.feed()
                volumeChangeListenerList.forEach { it(users) }
            }

            override fun onLeaveRoom(roomStats: RoomStats?) {
                log("onLeaveRoom($roomStats)")
                // Stopped before clearing so a pending timeout cannot fire on the emptied map.
                VolumeWatchDog.stop()
                users.clear()
                rtcManager.enableLocalAudioCapture(false)
                rtcManager.enableLocalAudioEncoder(false)
                rtcManager.enableLocalAudioPublisher(false)
                // Uses the current task id, which exists even if startPush never ran.
                rtcManager.removePublishTranscodingStreamUrl(TRANSCODING_TASK, pushUrl)
                // Rejoin if the room was left while still meant to be in it
                if (inRoom && !TextUtils.isEmpty(mRoom)) {
                    joinRoom(mRoom)
                } else {
                    // quitRoom and onDestroy clear mRoom before leaving, so their leave ends here.
                    rtcManager.unRegister(thunderEventHandler)
                }
            }

            override fun onTokenWillExpire(token: ByteArray?) {
                log("onTokenWillExpire($token)")
                // Unlike the pre-join refresh, this passes true and hands the new token to
                // updateToken.
                AuthManager.refresh(true) {
                    rtcManager.updateToken(it)
                }
            }

            override fun onPublishStreamToCDNStatus(url: String?, errorCode: Int) {
                log("onPublishStreamToCDNStatus($url,$errorCode)")
            }
        }
        rtcManager.register(thunderEventHandler)

    }

    var asr : AsrManager = AsrManager()

    /**
     * Ends only the task whose id is current, so it must follow the startPush it should stop.
     */
    fun stopPush() {
        rtcManager.removePublishTranscodingStreamUrl(TRANSCODING_TASK, pushUrl)
    }

    /**
     * Builds one task that transcodes the local user in mRoom to 640x360 at 15 fps with a GOP of
     * 60 frames (4 s), plus 48 kHz stereo audio. uid and mRoom come from onJoinRoomSuccess, so the
     * join must have succeeded first.
     */
    fun startPush() {
        val transcodingVideo = LiveTranscoding()
        transcodingVideo.transCodingStreamType = 2
        transcodingVideo.transCodingMode = 0
        val transCodingOption = CustomTranscodingOptions()
        transCodingOption.videoCodecType = 2
        transCodingOption.videoBitrate = 1600
        transCodingOption.videoFps = 15
        transCodingOption.videoGop = 60
        transCodingOption.videoWidth = 640
        transCodingOption.videoHeight = 360
        transCodingOption.audioCodecType = 2
        transCodingOption.audioSample = 48000
        transCodingOption.audioBitrate = 128
        transCodingOption.audioChannel = 2
        transcodingVideo.customTranscodingOptions = transCodingOption;
        val transcodingUser = LiveTranscoding.TranscodingUser()
        transcodingUser.uid = uid
        transcodingUser.roomId = mRoom
        transcodingVideo.addUser(transcodingUser);
        // Each call makes a fresh 20-character id; an earlier task is not removed here.
        TRANSCODING_TASK = RandomString.next(20)
        log("task id is $TRANSCODING_TASK")
        val ret = rtcManager.setLiveTranscodingTask(TRANSCODING_TASK, transcodingVideo)
        log("setLiveTranscodingTask returns $ret")

        // With an empty pushUrl the task is set but nothing is published, so pushUrl must be set
        // before calling.
        if (!TextUtils.isEmpty(pushUrl)) {
            val ret1 = rtcManager.addPublishTranscodingStreamUrl(TRANSCODING_TASK, pushUrl)
            log("addPublishTranscodingStreamUrl returns $ret1")
        }
    }

    /**
     * Clears inRoom and mRoom before leaving so onLeaveRoom does not join again; returns the
     * manager's leave result.
     */
    fun onDestroy(): Int {
        inRoom = false
        mRoom = ""
        val ret = rtcManager.leaveRoom()
        activity = null
        log("onDestroy()")
        return ret
    }

    fun onResume() {
    }

    fun onPause() {
    }

    /**
     * Debounces volume events on the main looper: each feed cancels what is pending and reposts
     * the timeout 1000 ms later, so it runs only after a full second without feed. start only
     * stores the callback and schedules nothing.
     */
    object VolumeWatchDog {
        const val TIMEOUT_DELAY = 1000L

        private val handler = Handler(Looper.getMainLooper())
        private var timeout: () -> Unit = {}

        fun feed() {
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(timeout, TIMEOUT_DELAY)
        }

        fun start(timeout: () -> Unit) {
            // feed posts the callback held at that moment, so a callback replaced later applies
            // only from the next feed.
            this.timeout = timeout
        }

        fun stop() {
            handler.removeCallbacksAndMessages(null)
        }
    }

    private var thunderEventHandler: ThunderEventHandler? = null
    private val volumeChangeListenerList = arrayListOf<((Map<String, Int>) -> Unit)>()

    fun addOnVolumeChangeListener(listener: ((Map<String, Int>) -> Unit)) {
        volumeChangeListenerList.add(listener)
    }

    /**
     * Removal goes by equality, so the caller must pass the same lambda instance it added.
     */
    fun remoteOnVolumeChangeListener(listener: ((Map<String, Int>) -> Unit)) {
        volumeChangeListenerList.remove(listener)
    }

    /**
     * Starts with a random id so stopPush and onLeaveRoom have one before any startPush.
     */
    private var TRANSCODING_TASK = RandomString.next(20)
    var pushUrl  = ""

    /**
     * True between onCreate and onDestroy; it decides whether onLeaveRoom joins again.
     */
    private var inRoom = false
    private var speaking = false

    /**
     * Cleared by its own run and by quitRoom while authentication is not ready.
     */
    private var pendingJoinRoom: Runnable? = null

    private var uid: String = ""

    /**
     * The listener gets onSuccess(0) or onFailed with the error code as text; it reports only the
     * join call, not onJoinRoomSuccess.
     */
    fun joinRoom(roomName: String, listener: IDataListener? = null) {
        if (AuthManager.isReady()) {
            val errorCode = rtcManager.joinRoom(AuthManager.token, roomName, AuthManager.uid)
            if (errorCode == 0) {
                listener?.onSuccess(errorCode)
            } else listener?.onFailed(errorCode.toString())
        } else {
            // Only the latest request is kept. Each call made before authentication replaces the
            // pending one, which runs once, from whichever token refresh ends first (the one of
            // init or, after a logout invalidated the token, the one started here).
            pendingJoinRoom = Runnable {
                // Cleared first so a second refresh callback finds null and the room is not joined
                // twice.
                pendingJoinRoom = null
                val errorCode = rtcManager.joinRoom(AuthManager.token, roomName, AuthManager.uid)
                if (errorCode == 0) {
                    listener?.onSuccess(errorCode)
                } else listener?.onFailed(errorCode.toString())
            }
            AuthManager.refresh(false) { pendingJoinRoom?.run() }
        }
    }

    /**
     * Clearing mRoom stops onLeaveRoom from joining again; before authentication there is no leave
     * call, only the pending join is dropped.
     */
    fun quitRoom() {
        mRoom = ""
        if (AuthManager.isReady())
            rtcManager.leaveRoom()
        else
            pendingJoinRoom = null
    }

    fun isMicOpen(): Boolean {
        return rtcManager.isAudioCaptureEnabled()
    }

    /**
     * A missing permission is requested, but capture is enabled at once without waiting for the
     * result; with no activity the check is skipped.
     */
    fun openMic() {
        activity?.let {
            if (PermissionChecker.checkSelfPermission(it, Manifest.permission.RECORD_AUDIO) != PermissionChecker.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(it, arrayOf(Manifest.permission.RECORD_AUDIO), PERMISSION_REQUEST_CODE)
        }
        rtcManager.enableLocalAudioCapture(true)
    }

    fun closeMic() {
        rtcManager.enableLocalAudioCapture(false)
    }

    /**
     * Speaker switching resumes or stops every remote audio stream.
     */
    fun openSpeaker() {
        rtcManager.stopAllRemoteAudioStreams(false)
    }

    fun closeSpeaker() {
        rtcManager.stopAllRemoteAudioStreams(true)
    }

    private fun log(content: String) {
        log(content, null)
    }

    /**
     * Exceptions go to the three-argument form of the log call.
     */
    private fun log(content: String, tr: Exception?) {
        if (!DEBUG) return
        if (tr == null) {
            AudioYaLogUtil.log(content, TAG)
        } else {
            AudioYaLogUtil.log(content, TAG, tr)
        }
    }
}
