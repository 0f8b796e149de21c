/*
 * Runs a bound Android service that joins a voice room through the Thunder RTC SDK and reports a
 * volume level for each user to a client through a Messenger. Clients send join, leave, speaker
 * and mic messages, which MessengerHandler handles on the main looper. A join refreshes the auth
 * token, joins the room and installs onVolumeChangeListener, which sends the users map back to
 * that message's replyTo. The ThunderEventHandler built in onCreate keeps users in step with SDK
 * callbacks, sets up a transcoding task with a fetched push URL, and feeds VolumeWatchDog so that
 * volumes fall to zero when indications stop. onCreate must register that handler before any join
 * arrives, and onDestroy leaves the room and unregisters it.
 */
package com.baidu.yiju.voice.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import com.baidu.yiju.utils.RandomString
import com.baidu.yiju.voice.AuthManager
import com.baidu.yiju.voice.FacadeRtcManager
import com.thunder.livesdk.CustomTranscodingOptions
import com.thunder.livesdk.LiveTranscoding
import com.thunder.livesdk.ThunderEventHandler
import common.network.mvideo.MVideoCallback
import common.network.mvideo.MVideoClient
import common.network.mvideo.MVideoRequest
import org.json.JSONObject

class VoiceService : Service() {

    companion object {
        const val DEBUG = true
        /**
         * Logs at info level when no exception is given, and at error level with the exception
         * attached otherwise.
         */
        fun log(msg:String,e:Exception? = null) {
            if (DEBUG) {
                when(e) {
                    null -> Log.i("VoiceService",msg)
                    else -> Log.e("VoiceService",msg,e)
                }
            }
        }

        /**
         * WHAT_LEAVE_ROOM is also sent back to the client as an acknowledgement, and WHAT_VOLUME
         * only travels from the service to the client.
         */
        const val WHAT_JOIN_ROOM = 0x01
        const val WHAT_LEAVE_ROOM = 0x02
        const val WHAT_VOLUME = 0x03
        const val WHAT_SPEAKER = 0x04
        const val WHAT_MIC = 0x05

        /**
         * KEY_ROOM_NAME is read on join, KEY_VOLUMES holds the serializable users map in
         * WHAT_VOLUME replies, and KEY_OPEN is the boolean for the speaker and mic messages.
         */
        const val KEY_ROOM_NAME = "room_name"
        const val KEY_VOLUMES = "volumes"
        const val KEY_OPEN = "open"
    }

    private val rtcManager by lazy { FacadeRtcManager.getInstance() }
    private var thunderEventHandler: ThunderEventHandler? = null
    /**
     * The handler runs on the main looper, so client messages and every replacement of
     * onVolumeChangeListener happen on the main thread.
     */
    private val messenger = Messenger(MessengerHandler(Looper.getMainLooper()))
    /**
     * Maps each uid to its last reported volume; the same HashMap instance is passed to every
     * listener call.
     */
    val users = HashMap<String,Int>()

    /**
     * A no-op by default; a join replaces it, and leave and onDestroy reset it.
     */
    var onVolumeChangeListener : (HashMap<String,Int>) -> Unit = {}

    // Runs the timeout callback when no volume indication has arrived for TIMEOUT_DELAY ms
    object VolumeWatchDog {
        const val TIMEOUT_DELAY = 1000L
        /**
         * feed and stop clear every callback on this handler, so at most one timeout is pending at
         * a time.
         */
        private val handler: Handler = Handler(Looper.getMainLooper())
        private var timeout: () -> Unit = {}
        /**
         * Only stores the callback; nothing is scheduled until the first feed.
         */
        fun start(timeout: () -> Unit) {
            this.timeout = timeout
        }

        fun feed() {
            // Restarts the countdown on each feed, so feeds at 0 ms and 600 ms make the timeout
            // fire at 1600 ms.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(timeout, TIMEOUT_DELAY)
        }

        fun stop() {
            handler.removeCallbacksAndMessages(null)
        }
    }

    override fun onCreate() {
        super.onCreate()
        //rtc manager
        rtcManager.init(applicationContext,AuthManager.appid, AuthManager.scene,rtcManager.thunderEventHandler)
        rtcManager.setMediaMode(2)
        rtcManager.setRoomMode(5)
        rtcManager.setAudioConfig(
                6,
                1,
                1
        )
        // Both indications drive onCaptureVolumeIndication and onPlayVolumeIndication, which
        // update users and feed the watchdog.
        rtcManager.enableCaptureVolumeIndication()
        rtcManager.setAudioVolumeIndication()

        //callback
        thunderEventHandler = object : ThunderEventHandler() {

            private var room: String = ""
            private var uid: String = ""
            // pushUrl is set by the push-URL response and reused in onLeaveRoom to remove the
            // publish URL.
            var pushUrl = ""
            var pushSign = ""
            // One random id per handler instance; the same id is used to set the task, add the
            // publish URL and remove it.
            val TRANSCODING_TASK = RandomString.next(20)

            override fun onSdkAuthResult(errorCode:Int) {
                log("onSdkAuthResult($errorCode)")
            }

            override fun onJoinRoomSuccess(room: String?, uid: String?, elapsed: Int) {
                log("onJoinRoomSuccess($room,$uid,$elapsed)")
                //init
                VolumeWatchDog.start {
                    for (user in users.keys) {
                        users[user] = 0
                    }
                    onVolumeChangeListener(users)
                }

                // Runs on every join success, before the null check on room and uid.
                rtcManager.apply {
                    enableLocalAudioEncoder(true)
                    enableLocalAudioPublisher(true)
                }
                // Transcoding and the push-URL request run only when the SDK supplies both room
                // and uid.
                if (room != null && uid != null) {
                    this.room = room
                    this.uid = uid
                    //transcoding parameters
                    val transcoding = LiveTranscoding().apply {
                        setTransCodingStreamType(2)
                        transCodingMode = 0
                        customTranscodingOptions = CustomTranscodingOptions().apply {
                            videoCodecType = 2
                            videoBitrate = 1600
                            videoFps = 15
                            videoGop = 60
                            videoWidth = 640
                            videoHeight = 360
                            audioCodecType = 2
                            audioSample = 48000
                            audioBitrate = 128
                            audioChannel = 2
                        }
                        // Only the local user is added to the transcoding task.
                        addUser(LiveTranscoding.TranscodingUser().apply {
                            this.uid = uid
                            this.roomId = room
                        })
                    }
                    //enable live stream
                    log("task id is $TRANSCODING_TASK")
                    val ret = rtcManager.setLiveTranscodingTask(TRANSCODING_TASK, transcoding)
                    log("setLiveTranscodingTask returns $ret")

                    //获取输出推流地址
                    MVideoClient.getInstance().call(object : MVideoRequest {
                        // Sends the local uid, the room and an audio-room flag of "1".
                        override fun getParameters(): List<Pair<String,String>> {
                            return listOf(
                                    Pair.create("yiju_uid",uid),
                                    Pair.create("room_id",room),
                                    Pair.create("is_audio_room","1")
                            )
                        }

                        override fun getApiName(): String {
                            return "audio/pushurl"
                        }
                    },object : MVideoCallback{
                        // A missing data object leaves pushUrl empty, so no publish URL is added;
                        // pull URLs are only logged.
                        override fun onResponse(rsp: JSONObject?) {
                            val data = rsp?.optJSONObject("data")
                            pushUrl = data?.optString("push_url") ?: ""
                            pushSign = data?.optString("push_sign") ?: ""
                            if (!TextUtils.isEmpty(pushUrl)) {
                                val r = rtcManager.addPublishTranscodingStreamUrl(TRANSCODING_TASK,pushUrl)
                                log("addPublishTranscodingStreamUrl returns $r")
                            }
                            if (data != null) {
                                val pullUrls = data.optJSONArray("pull_url")
                                if (pullUrls != null) {
                                    log("pushUrl $pushUrl")
                                    val count = pullUrls.length()
                                    for (i in 0 until count) {
                                        log("pullUrl: ${pullUrls.optString(i)}")
                                    }
                                }
                            }
                        }

                        override fun onFailure(e: Exception?) {
                            log("onFailure",e)
                        }
                    })

                    // Runs right after the request is issued, without waiting for its response.
                    rtcManager.enableLoudspeaker(true)
                }
            }

            override fun onCaptureVolumeIndication(totalVolume:Int,cpt:Int,micVolume:Int) {
                log("onCaptureVolumeIndication($totalVolume,$cpt,$micVolume)")
                // Stores the local capture volume under the uid saved at join success.
                users[uid] = totalVolume
                VolumeWatchDog.feed()
                onVolumeChangeListener(users)
            }

            override fun onUserJoined(uid: String?, elapsed: Int) {
                log("onUserJoined($uid,$elapsed)")
                // A new user starts at 0 without a listener call; the next indication carries the
                // entry.
                uid?.let { users[it] = 0 }
            }

            override fun onRemoteAudioArrived(roomId:String?, fromId: String?, arrive:Boolean) {
                log("onRemoteAudioArrived($roomId,$fromId,$arrive)")
                if (fromId != null) {
                    // Only the loss of a user's audio zeros their volume and notifies; arrival
                    // changes nothing.
                    if (!arrive) {
                        users[fromId] = 0
                        onVolumeChangeListener(users)
                    }
                }
            }

            override fun onUserOffline(uid:String?,reason:Int) {
                log("onUserOffline($uid,$reason)")
                // Removal does not notify the listener.
                uid?.let{users.remove(it)}
            }

            override fun onPlayVolumeIndication(speakers: Array<out AudioVolumeInfo>?, totalVolume: Int) {
                log("onPlayVolumeIndication([${speakers?.map { kotlin.Pair(it.uid,it.volume)}}],$totalVolume)")
                // If speakers is null, forEach yields null and the return skips both feed and
                // notify; an empty array still feeds the watchdog.
                speakers?.forEach {
                    users[it.uid] = it.volume
                } ?: return
                VolumeWatchDog.feed()
                onVolumeChangeListener(users)
            }

            override fun onLeaveRoom(status:RoomStats?) {
                log("onLeaveRoom($status)")
                // The watchdog is stopped before users is cleared, so a pending timeout cannot
                // notify with an emptied map.
                VolumeWatchDog.stop()
                users.clear()
                rtcManager.apply {
                    enableLocalAudioCapture(false)
                    enableLocalAudioEncoder(false)
                    enableLocalAudioPublisher(false)
                    // Uses whatever pushUrl holds, which is empty if the response never supplied
                    // one.
                    removePublishTranscodingStreamUrl(TRANSCODING_TASK, pushUrl)
                }
            }

            override fun onTokenWillExpire(token:ByteArray?) {
                log("onTokenWillExpire($token)")
                // Passes force = true here, unlike the initial join, which passes false.
                AuthManager.refresh(force = true) {token ->
                    rtcManager.updateToken(token)
                }
            }

            override fun onPublishStreamToCDNStatus(url: String?, errCode: Int) {
                log("onPublishStreamToCDNStatus($url,$errCode)")
            }
        }
        // Without registering, none of the callbacks above would reach this service.
        rtcManager.register(thunderEventHandler)


    }

    override fun onBind(intent: Intent?): IBinder? {
        // Clients reach the service only through Messages sent to this binder.
        return messenger.binder
    }

    override fun onDestroy() {
        super.onDestroy()
        // The listener is reset first, so later volume callbacks no longer message the client.
        onVolumeChangeListener = {}
        VolumeWatchDog.stop()
        rtcManager.leaveRoom()
        rtcManager.unRegister(thunderEventHandler)
    }

    private inner class MessengerHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            when(msg.what) {
                WHAT_JOIN_ROOM -> {
                    val room = msg.data.getString(KEY_ROOM_NAME)
                    // replyTo is captured so volume updates go to the client that joined most
                    // recently.
                    val client = msg.replyTo
                    log("JOIN_ROOM($room)")
                    // A join asks for a non-forced refresh and joins with the token it receives.
                    AuthManager.refresh(force = false) {token ->
                        rtcManager.joinRoom(token,room,AuthManager.uid)
                    }
                    // The listener is installed at once, not on join success; send failures are
                    // ignored and the message is recycled after sending.
                    this@VoiceService.onVolumeChangeListener = {users ->
                        val message = Message.obtain()
                        message.what = WHAT_VOLUME
                        message.data.putSerializable(KEY_VOLUMES,users)
                        try {
                            client.send(message)
                        } catch (e:Exception) {
                        }
                        message.recycle()
                    }
                }
                WHAT_LEAVE_ROOM -> {
                    log("LEAVE_ROOM()")
                    // The listener is reset before leaving, and the acknowledgement is sent right
                    // away rather than after onLeaveRoom.
                    this@VoiceService.onVolumeChangeListener = {}
                    rtcManager.leaveRoom()
                    val message = Message.obtain()
                    message.what = WHAT_LEAVE_ROOM
                    try {
                        msg.replyTo.send(message)
                    } catch (e:Exception) {
                    }
                    message.recycle()
                }
                WHAT_SPEAKER -> {
                    val open = msg.data.getBoolean(VoiceService.KEY_OPEN)
                    log("SPEAKER($open)")
                    // open = false stops all remote audio; a missing key reads as false, which
                    // turns the speaker off.
                    rtcManager.stopAllRemoteAudioStreams(!open)
                }
                WHAT_MIC -> {
                    val open = msg.data.getBoolean(VoiceService.KEY_OPEN)
                    log("MIC($open)")
                    // A missing key reads as false, which disables local capture.
                    rtcManager.enableLocalAudioCapture(open)
                }
            }
        }
    }
}
