/*
 * Connects a game-style voice API to the RTC facade, keeping all state in one shared singleton.
 * onCreate sets up audio and registers an event handler. The lifecycle and mic/speaker methods
 * then switch capture, loudspeaker and remote playback. The handler's callbacks keep a map of each
 * remote user's last volume, send uid/flag pairs to INotify, and set `speaking` for the local mic.
 * After a room join it starts a live transcoding task and asks the backend for a push URL; on
 * leave it removes that URL and reports the room. joinRoom is deferred until AuthManager is ready
 * and is replayed from the refresh callback in the init block.
 */
package com.baidu.yiju.voice

import android.app.Activity
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import com.baidu.yiju.app.Application
import com.baidu.yiju.utils.RandomString
import com.thunder.livesdk.CustomTranscodingOptions
import com.thunder.livesdk.LiveTranscoding
import com.thunder.livesdk.ThunderEventHandler
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import org.json.JSONObject

object GVoiceAdapter {
    private const val DEBUG = true

    // Capture volume at or above this value counts as speaking
    private const val VOLUME_THRESHOLD = 20

    /**
     * Fetched on first use, so the facade instance is not requested until a method or callback
     * touches it.
     */
    private val rtcManager: FacadeRtcManager by lazy { FacadeRtcManager.getInstance() }

    private var openID = ""
    /**
     * Written only by the capture volume callback and read by isSpeaking.
     */
    private var speaking = false
    /**
     * Holds at most one deferred join; a later joinRoom before auth is ready replaces it, and
     * quitRoom clears it.
     */
    private var pendingJoinRoom: Runnable? = null
    /**
     * Maps a remote uid string to its last reported play volume; a user is set to 0 on join and
     * when their audio stops.
     */
    private val users = HashMap<String, Int>()
    /**
     * Kept so onDestroy can unregister the same handler instance that onCreate registered.
     */
    private var thunderEventHandler : ThunderEventHandler? = null

    init {
        // Runs when the object is first accessed; when the refresh finishes, any join queued by
        // joinRoom in the meantime is executed.
        AuthManager.refresh(true) {
            pendingJoinRoom?.run()
        }
    }

    fun onCreate(activity: Activity, notify: INotify) {
        rtcManager.run {
            // Uses the application context rather than the passed activity, so the engine is not
            // tied to one activity.
            init(Application.get(), AuthManager.appid, AuthManager.scene, rtcManager.thunderEventHandler)
            setMediaMode(2)
            setRoomMode(5)

            // 设置指定的采样率和声道
            setAudioConfig(6, 1, 1)

            // 使能采集音量指示，以及设置播放音量指示
            enableCaptureVolumeIndication()
            setAudioVolumeIndication()
        }

        // A new handler is built on each onCreate, so its task id, push URL, sign, room and uid
        // belong to that handler and carry over from join to leave.
        thunderEventHandler = object : ThunderEventHandler() {
            // One random 20-character id per handler, so setting the task, adding the push URL and
            // removing it on leave all use the same task.
            private val TRANSCODING_TASK = RandomString.next(20)
            private var pushUrl = ""
            private var pushSign = ""
            private var room = ""
            private var uid = ""

            override fun onSdkAuthResult(result: Int) {
                log("onSdkAuthResult($result)")
            }

            override fun onJoinRoomSuccess(room: String?, uid: String?, elapsed: Int) {
                log("onJoinRoomSuccess($room,$uid,$elapsed)")
                rtcManager.enableLocalAudioEncoder(true)
                rtcManager.enableLocalAudioPublisher(true)
                // A uid that is null or not numeric is reported as 0.
                notify.onJoinRoom(8193, uid?.toIntOrNull() ?: 0)
                // room and uid are stored only when both are non-null; otherwise the leave report
                // sends whatever values were stored before, initially empty strings.
                if (room != null && uid != null) {
                    this.room = room
                    this.uid = uid
                    // The transcoding layout holds only the local user in the joined room.
                    val transcoding = LiveTranscoding()
                    transcoding.setTransCodingStreamType(2)
                    transcoding.setTransCodingMode(0)
                    val customTranscodingOptions = CustomTranscodingOptions()
                    customTranscodingOptions.videoCodecType = 2
                    customTranscodingOptions.videoBitrate = 1600
                    customTranscodingOptions.videoFps = 15
                    customTranscodingOptions.videoGop = 60
                    customTranscodingOptions.videoWidth = 640
                    customTranscodingOptions.videoHeight = 360
                    customTranscodingOptions.audioCodecType = 2
                    customTranscodingOptions.audioSample = 48000
                    customTranscodingOptions.audioBitrate = 128
                    customTranscodingOptions.audioChannel = 2
                    transcoding.setCustomTranscodingOptions(customTranscodingOptions)
                    val transcodingUser = LiveTranscoding.TranscodingUser()
                    transcodingUser.uid = uid
                    transcodingUser.roomId = room
                    transcoding.addUser(transcodingUser)

                    log("task id is $TRANSCODING_TASK")
                    val r = rtcManager.setLiveTranscodingTask(TRANSCODING_TASK, transcoding)
                    // The return code is only logged; the backend request below is sent whatever
                    // its value.
                    log("setLiveTranscodingTask returns $r")

                    MVideoClient.getInstance().call(object : MVideoRequest {
                        override fun getApiName(): String {
                            return "audio/pushurl"
                        }

                        override fun getParameters(): List<Pair<String, String>> {
                            return listOf(
                                Pair.create("yiju_uid", uid),
                                Pair.create("room_id", room)
                            )
                        }
                    }, object : MVideoCallback {
                        override fun onResponse(json: JSONObject?) {
                            val data = json?.optJSONObject("data")
                            // A missing data object or missing keys leave both values empty, and
                            // onLeaveRoom later passes them on as they are.
                            pushUrl = data?.optString("push_url") ?: ""
                            pushSign = data?.optString("push_sign") ?: ""
                            // The push URL is attached to the transcoding task only when the
                            // backend returned a non-empty one.
                            if (!TextUtils.isEmpty(pushUrl)) {
                                val ret = rtcManager.addPublishTranscodingStreamUrl(TRANSCODING_TASK, pushUrl)
                                log("addPublishTranscodingStreamUrl returns $ret")
                            }
                            if (data != null) {
                                val pullUrl = data.optJSONArray("pull_url")
                                if (pullUrl != null) {
                                    // Pull URLs are only logged, never stored.
                                    if (DEBUG) {
                                        log("pushUrl $pushUrl")
                                        val n = pullUrl.length()
                                        for (i in 0 until n) {
                                            val url = pullUrl.optString(i)
                                            log("pullUrl: $url")
                                        }
                                    }
                                }
                            }
                        }

                        override fun onFailure(exception: Exception?) {
                            log("onFailure", exception)
                        }
                    })
                }
            }

            override fun onCaptureVolumeIndication(totalVolume: Int, cpt: Int, micVolume: Int) {
                log("onCaptureVolumeIndication($totalVolume,$cpt,$micVolume)")
                // The check is inclusive: a totalVolume of 20 marks speaking and 19 does not.
                speaking = totalVolume >= VOLUME_THRESHOLD
            }

            override fun onUserJoined(uid: String?, elapsed: Int) {
                log("onUserJoined($uid,$elapsed)")
                if (uid != null) {
                    // A new user starts with volume 0 until a play volume indication arrives.
                    users[uid] = 0
                }
            }

            override fun onRemoteAudioArrived(roomId: String?, uid: String?, arrive: Boolean) {
                log("onRemoteAudioArrived($roomId,$uid,$arrive)")
                // Only the event of a user's audio stopping is handled; arrival events return
                // early.
                if (uid == null || arrive) {
                    return
                }
                users[uid] = 0
                var members: IntArray = intArrayOf()
                // Flattens the whole roster into pairs, e.g. {"12"→30, "7"→0} gives [12,1,7,0]
                // with count 2. Unlike the capture check this test is strict, and HashMap order
                // decides the pair order.
                users.forEach {
                    members += it.key.toInt()
                    members += if (it.value > VOLUME_THRESHOLD) 1 else 0
                }
                if (members.isEmpty()) {
                    return
                }
                notify.onMemberVoice(members, users.size)
            }

            override fun onUserOffline(uid: String?, reason: Int) {
                log("onUserOffline($uid,$reason)")
                if (uid != null) {
                    users.remove(uid)
                }
            }

            override fun onPlayVolumeIndication(speakers: Array<out AudioVolumeInfo>?, totalVolume: Int) {
                log("onPlayVolumeIndication([${speakers?.map { Pair(it.uid, it.volume) }}],$totalVolume)")
                speakers ?: return
                speakers.forEach {
                    // Stores each speaker's volume so the roster-wide report in
                    // onRemoteAudioArrived uses the latest values.
                    users[it.uid] = it.volume
                }
                var members: IntArray = intArrayOf()
                // Only members in this callback are listed. An empty speakers array leaves members
                // empty and sends no notification.
                speakers.forEach {
                    // e.g. a speaker "5" at volume 21 gives [5,1], and at volume 20 gives [5,0].
                    members += it.uid.toInt()
                    members += if (it.volume > VOLUME_THRESHOLD) 1 else 0
                }
                if (members.isEmpty()) {
                    return
                }
                // count is the number of speakers in this callback, not the roster size.
                notify.onMemberVoice(members, speakers.size)
            }

            override fun onLeaveRoom(status: RoomStats?) {
                log("onLeaveRoom($status)")
                // The roster is cleared before the listener is told, with code 0, that the room
                // was left.
                users.clear()
                notify.onLeaveRoom(0)
                //如果退出了，直接关闭采集和编码
                rtcManager.enableLocalAudioCapture(false)
                rtcManager.enableLocalAudioEncoder(false)
                rtcManager.enableLocalAudioPublisher(false)
                // Uses the same task id as the join; pushUrl is empty if the backend never
                // returned one.
                rtcManager.removePublishTranscodingStreamUrl(TRANSCODING_TASK, pushUrl)

                // Reports the room to the backend with type "2"; both the response and any failure
                // are ignored.
                MVideoClient.getInstance().call(object : MVideoRequest {
                    override fun getApiName(): String {
                        return "audit/roomreport"
                    }

                    override fun getParameters(): List<Pair<String, String>> {
                        return listOf(
                            Pair.create("room_id", room),
                            Pair.create("yiju_uid", uid),
                            Pair.create("push_sign", pushSign),
                            Pair.create("type", "2")
                        )
                    }
                }, object : MVideoCallback {
                    override fun onFailure(exception: Exception?) {
                    }

                    override fun onResponse(json: JSONObject?) {
                    }
                })
            }

            override fun onTokenWillExpire(token: ByteArray?) {
                log("onTokenWillExpire($token)")
                // Asks for a fresh token and passes it to the engine when the refresh finishes.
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

    fun onResume() {
        //接收
        rtcManager.stopAllRemoteAudioStreams(false)
    }

    fun onPause() {
        //不接收
        rtcManager.stopAllRemoteAudioStreams(true)
        //手动下麦，不采集
        closeMic()
    }

    fun onDestroy(activity: Activity) {
        // Leaves the room before unregistering the handler.
        rtcManager.leaveRoom()
        rtcManager.unRegister(thunderEventHandler)
    }

    fun init(openID: String) {
        this.openID = openID
    }

    fun poll() {
    }

    fun isSpeaking(): Int {
        // Returns 1 or 0 based on the most recent capture volume indication; it stays 0 until the
        // first indication arrives.
        return if (speaking) 1 else 0
    }

    fun deinit() {
    }

    fun joinRoom(roomName: String) {
        // When auth is not ready, the join is stored and later run with the token and uid that
        // AuthManager holds at that time.
        if (AuthManager.isReady()) {
            rtcManager.joinRoom(AuthManager.token, roomName, AuthManager.uid)
        } else {
            pendingJoinRoom = Runnable {
                rtcManager.joinRoom(AuthManager.token, roomName, AuthManager.uid)
            }
        }
    }

    fun quitRoom() {
        // When auth is not ready no join can have been sent yet, so dropping the queued one is
        // enough.
        if (AuthManager.isReady()) {
            rtcManager.leaveRoom()
        } else {
            pendingJoinRoom = null
        }
    }

    /**
     * 开启麦克风
     */
    fun openMic() {
        rtcManager.enableLocalAudioCapture(true)
    }

    /**
     * 打开扬声器
     */
    fun openSpeaker() {
        rtcManager.enableLoudspeaker(true)
    }

    /**
     * 关闭麦克风
     */
    fun closeMic() {
        rtcManager.enableLocalAudioCapture(false)
    }

    /**
     * 关闭扬声器
     */
    fun closeSpeaker() {
        rtcManager.enableLoudspeaker(false)
    }

    /**
     * Every method has an empty default body, so a listener overrides only the events it needs.
     */
    interface INotify {
        fun onJoinRoom(status: Int, member: Int) {}
        fun onLeaveRoom(code: Int) {}
        fun onMemberVoice(member: IntArray, count: Int) {}
    }

    private fun log(message: String) {
        log(message, null)
    }

    private fun log(message: String, exception: Exception?) {
        // Output is controlled by DEBUG; entries with an exception go to the error level, all
        // others to the info level.
        if (DEBUG) {
            if (exception == null) {
                Log.i("GVoiceAdapter", message)
            } else {
                Log.e("GVoiceAdapter", message, exception)
            }
        }
    }
}
