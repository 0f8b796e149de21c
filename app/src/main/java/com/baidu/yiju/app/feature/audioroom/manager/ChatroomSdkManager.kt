/*
 * Connects the app's login to the HMR chat-room SDK and manages that link as a singleton. On first
 * access, init registers the log callback, starts the SDK with APPID_ONLINE and refreshes the
 * token if AuthManager is not ready. initSdk opens the SDK with the user id and token, either at
 * once or through pendingOpenWithToken once a refresh ends. A successful open sets
 * mOpenWithTokenSuccess, which joining and leaving need. Joining the room that RoomEntity names
 * registers the listeners; exit drops them and any pending runnables. On token expiry,
 * AuthManager's token is refreshed and handed to the SDK.
 */
package com.baidu.yiju.app.feature.audioroom.manager

import android.text.TextUtils
import com.baidu.hao123.framework.utils.LogUtils
import com.baidu.yiju.app.Application
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.voice.AuthManager
import com.baidu.yiju.yalog.YalogHelper
import com.syroren.im.Error
import com.syroren.im.ErrorEnum
import com.syroren.im.HMR
import com.syroren.im.chatroom.Challenges
import com.syroren.im.chatroom.ChatRoomService
import com.syroren.im.model.id.ChatRoom
import com.syroren.im.model.id.User
import com.syroren.im.model.message.TextMessage
import java.io.PrintWriter
import java.io.StringWriter
import java.nio.charset.Charset

object ChatroomSdkManager
    : HMR.StateListener, HMR.HummerListener, HMR.HMRLogCallback {

    var YALOG_ID = "2"
    var YALOG_TAG = "ChatRoomLog"
    var YALOG_TAG_HUMMER = "hummer"
    var YALOG_SPACE_HUMMER = "hummer"

    // Set by initSdk while auth is not ready and run by the refresh callback of init or initSdk;
    // it nulls itself on running, so at most one open follows.
    private var pendingOpenWithToken: Runnable? = null
    // Stored by initSdk(completion) and told the result of each open; it stays set for later
    // opens.
    private var mCompletion: HMR.Completion? = null
    // Becomes true only in the open callback; joinChatRoom and leaveChatRoom check it before
    // touching the SDK.
    var mOpenWithTokenSuccess = false;
    // Built on each expiry notice and run by the forced refresh callback; exit nulls it so a
    // refresh ending later does nothing.
    private var pendingForceRefreshToken: Runnable? = null

    fun openWithToken() {
        // Decodes every byte of the auth token as UTF-8, as AuthManager encoded it. If decoding
        // throws, an empty string is passed to HMR.open.
        val token = getString(AuthManager.token, AuthManager.token.size);
        LogUtils.d(YALOG_TAG, "openWithToken")
        // Without a uid, nothing is opened and mCompletion gets no callback.
        if (AuthManager.uid == null) return;
        try {
            // A uid that is not a number throws NumberFormatException, caught below, so neither
            // callback runs.
            HMR.open((AuthManager.uid?.toLong()) ?: -1, "china", token, object : HMR.Completion {
                override fun onSuccess() {
                    mOpenWithTokenSuccess = true;
                    mCompletion?.onSuccess()
                    log("openWithToken onSuccess")
                }

                override fun onFailed(err: Error?) {
                    mCompletion?.onFailed(err)
                    var s = "openWithToken onFailed code:" + err?.code + ", desc:"
                    s += err?.desc
                    log(s)
                }
            })
        } catch (e: NumberFormatException) {

        }
    }

    fun initSdk() {
        if (AuthManager.isReady()) {
            openWithToken();
        } else {
            // Runs once, from whichever token refresh ends first (the one of init or, after a
            // logout invalidated the token, the one started here). exit() clears it, so a refresh
            // that finishes after exit does not open the SDK.
            pendingOpenWithToken = Runnable {
                run {
                    pendingOpenWithToken = null
                    openWithToken();
                }
            }
            AuthManager.refresh(false) { pendingOpenWithToken?.run() }
        }
    }

    // Stored before opening so this completion receives the outcome of this open.
    fun initSdk(completion: HMR.Completion) {
        mCompletion = completion
        initSdk()
    }

    // Converts the first size bytes from UTF-8, the encoding of AuthManager.token. Any exception,
    // such as a size beyond the array, yields an empty string.
    fun getString(data: ByteArray, size: Int): String {
        // Starts empty so that any failure in decoding returns "".
        var decoded = "";
        try {
            val charset = Charset.forName("UTF-8")
            decoded = String(data, 0, size, charset)
        } catch (e: Exception) {

        }
        return decoded;
    }

    fun exit() {
        pendingOpenWithToken = null
        pendingForceRefreshToken = null
        removeListener();
    }

    // Synchronized on the object, so joinChatRoom and leaveChatRoom calls are serialized against
    // each other; the SDK answers later through the callbacks.
    @Synchronized
    fun joinChatRoom(completion: Challenges.JoiningCompletion) {
        // No room or no chat room id ends the call without notifying completion; the check below
        // does the same for an empty id or an unopened SDK.
        val roomId = RoomEntity.get()?.chatRoomId ?: return
        if (TextUtils.isEmpty(roomId) || !mOpenWithTokenSuccess) return;
        try {
            val room = ChatRoom(roomId.toLong())
            val options = HashMap<String, String>()
            HMR.getService(ChatRoomService::class.java).join(
                room,
                options,
                object : Challenges.JoiningCompletion {
                    override fun onReceiveChallenge(challenge: Challenges.Password?) {
                        completion.onReceiveChallenge(challenge)
                        LogUtils.d(YALOG_TAG, "onReceiveChallenge")
                    }

                    override fun onReceiveChallenge(challenge: Challenges.AppChallenge?) {
                        completion.onReceiveChallenge(challenge)
                        LogUtils.d(YALOG_TAG, "onReceiveChallenge")
                    }

                    // The order matters: the old IM messages are cleared, then the message
                    // listener and this object's listeners are added, all before the caller is
                    // told. The caller therefore sees every listener in place.
                    override fun onSucceed() {
                        var s = "joinRoom success"
                        log(s)
                        AudioRoomImManager.getInstance().clear();
                        ChatRoomMessageManager.INSTANCE.addMessageServiceListener();
                        addListener();
                        completion.onSucceed()
                    }

                    override fun onFailure(err: Error) {
                        var s = "joinRoom error code:" + err.code + ", "
                        s += err.desc
                        log(s)
                        completion.onFailure(err)
                    }
                })
        } catch (e: NumberFormatException) {
            completion.onFailure(Error(ErrorEnum.UNKNOWN_ERROR, ""))
        }
    }

    @Synchronized
    fun leaveChatRoom(completion: HMR.Completion) {
        // A missing room id or an unopened SDK leaves no chat room to leave: the leave is done,
        // so the room screen can still close.
        val roomId = RoomEntity.get()?.chatRoomId ?: return completion.onSuccess()

        if (TextUtils.isEmpty(roomId) || !mOpenWithTokenSuccess) return completion.onSuccess()
        try {
            val room = ChatRoom(roomId.toLong())
            // The SDK reports the leave result straight to the caller's completion.
            HMR.getService(ChatRoomService::class.java).leave(room, completion)
        } catch (e: NumberFormatException) {
            // A non-numeric id was never joined either, so there is no chat room to leave.
            completion.onSuccess()
        }
    }

    // Called after a join succeeds; adding this object registers it for both state changes and
    // hummer events.
    fun addListener() {
        HMR.addStateListener(this)
        HMR.addHummerListener(this)
    }

    fun removeListener() {
        HMR.removeStateListener(this)
        HMR.removeHummerListener(this)
    }

    /**
     * IM模块状态变更通知
     * @param fromState 迁移之前的状态
     * @param toState   迁移之后的状态
     * @see         HMR.State
     */
    override fun onUpdateHummerState(fromState: HMR.State?, toState: HMR.State?) {
        var s = "onUpdateHummerState fromState:" + fromState
        s += ", toState:" + toState
        log(s)

    }

    /**
     * 收到p2p文本消息回调
     */
    override fun onP2PTextMessageReceived(sender: User?, message: TextMessage?) {
        log("onP2PTextMessageReceived")
    }

    /**
     * TOKEN将过期通知，需要使用新的TOKEN
     */
    override fun onHummerTokenWillExpired() {
        log("onHummerTokenWillExpired")

        // The token is read when the runnable runs, after the forced refresh, so the SDK receives
        // the renewed token.
        pendingForceRefreshToken = Runnable {
            run {
                HMR.refreshToken1(
                    getString(AuthManager.token, AuthManager.token.size),
                    object : HMR.Completion {
                        override fun onFailed(err: Error?) {

                            var s = "refreshToken1 onFailed code:" + err?.code + ", desc:"
                            s += err?.desc
                            log(s)
                        }

                        override fun onSuccess() {
                            log("refreshToken1 onSuccess")
                        }
                    })
            }
        };

        // A forced refresh (true); its callback runs whatever runnable is pending at that moment,
        // or nothing if exit has cleared it.
        AuthManager.refresh(true, {
            run {
                pendingForceRefreshToken?.run()
            }
        })

    }

    /**
     * IM模块的网络状态变化通知
     * @param prev   上一个连接状态
     * @param state  当前连接状态
     * @param reason  连接状态变化的理由
     * @see         HMR.ConnectionState
     */
    override fun onConnectionStateChanged(
        prev: HMR.ConnectionState?,
        state: HMR.ConnectionState?,
        reason: String?
    ) {
        var s = "onConnectionStateChanged fromState:" + prev
        s += ", toState:" + state
        s += ", reason:" + reason
        log(s)
    }

    // The SDK's own log lines go to yalog under the hummer tag and space, apart from this object's
    // log entries.
    override fun onHmrLogWithLevel(level: HMR.HMRLogLevel?, msg: String?) {
        YalogHelper.getInstance().logi(
            YALOG_ID, YALOG_TAG_HUMMER,
            "onUpdateHummerState level:" + level + ", msg:" + msg,
            YALOG_SPACE_HUMMER
        )
    }

    override fun onForceoutOffline(code: Int, reason: String?) {
        var s = "onForceoutOffline code:" + code
        s += ", reason:" + reason
        log(s)
    }

    // Writes the message, then writes the stack trace of the exception as a second entry if one is
    // given.
    private fun log(log: String?, exception: Throwable? = null) {
        YalogHelper.getInstance().logi(YALOG_ID, YALOG_TAG, log)
        if (exception != null) {
            val sw = StringWriter()
            val pw = PrintWriter(sw)
            exception.printStackTrace(pw)
            YalogHelper.getInstance().logi(YALOG_ID, YALOG_TAG, sw.toString())
        }
    }

    // Runs on first access of the object, before any of its methods. The refresh started here
    // opens the SDK only if initSdk has set pendingOpenWithToken by the time it finishes.
    init {
        LogUtils.d(YALOG_TAG, "init")
        HMR.setLogCallback(this)
        HMR.init(Application.get(), APPID_ONLINE);
        if (!AuthManager.isReady()) {
            AuthManager.refresh(false, {
                run {
                    pendingOpenWithToken?.run()
                }
            })
        }
    }

    private const val APPID_DEBUG = 1273325676L
    private const val APPID_ONLINE = 1235579561L
}
