/*
 * Drives the IM SDK's connection and login through a chain of singleton states, and every switch
 * runs on one background HandlerThread. transit() posts each switch to that thread. There the old
 * state's to() runs, then the new state's from(), which may start a connect, login or logout call
 * or queue the next transit, and then listeners in events are told. LCP client broadcasts,
 * connectivity changes, checkState() and notifyLoginStatusChanged() feed transitions in from
 * outside. initialize() must run before anything else posts, because it starts the thread that the
 * scheduler's looper comes from.
 */
package com.baidu.yiju.im

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.baidu.android.imsdk.account.ILoginListener
import com.baidu.searchbox.common.runtime.AppRuntime
import common.network.HttpCommonParams
import java.util.concurrent.LinkedBlockingDeque

/**
 * The object keeps the application context in a static singleton, which is what the suppressed
 * lint check flags.
 */
@SuppressLint("StaticFieldLeak")
object IMSDKStateMachine {

    /**
     * Listeners registered here are told about each state after transit() has stored it.
     */
    val events = Events()

    private val DEBUG = false

    private const val appId: Long = 23116943L

    /**
     * Serializes every from() hook, state write and checkState run, so the state field only ever
     * changes on this thread.
     */
    private val schedulerThread = HandlerThread("IMSDK-State-Machine")

    /**
     * Lazy so the looper is read only on first use. A post before initialize() has started the
     * thread would find no looper.
     */
    private val scheduler: Handler by lazy {
        Handler(schedulerThread.looper)
    }

    internal val context: Context by lazy {
        AppRuntime.getAppContext()
    }
    internal val cuid: String by lazy {
        HttpCommonParams.deviceCuid()
    }
    val imEnv: Int by lazy {
        if (DEBUG) {
            0
        } else {
            0
        }
    }
    internal val lcpEnv: Int by lazy {
        if (DEBUG) 0 else 0
    }

    private val from: String by lazy {
        HttpCommonParams.getTnConfig(context)
    }

    private val cfrom: String by lazy {
        HttpCommonParams.gerCurrentTnConfig(context)
    }

    /**
     * Written only inside transit() on the scheduler thread. It is volatile because isChatReady()
     * and addLoginListener() read it from other threads.
     */
    @Volatile
    var state: State = UnconnectedState
        private set

    /**
     * Main-thread handler, used for the passport logout and for bindPush, off the scheduler
     * thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Stays null until the first connectivity broadcast, so that first delivery can be told apart
     * from later ones.
     */
    private var isNetworkAvailable: Boolean? = null

    /**
     * Only UID login counts as ready. CuidOnlineState returns false.
     */
    fun isChatReady(): Boolean {
        return state == UidOnlineState
    }

    /**
     * value is 0 to 3 for the connection states and 4 or more for the login states, which lets
     * notifyLoginStatusChanged() pick out connection phases with a bit mask. ext lives on a
     * singleton, so the last result set on it stays until it is overwritten.
     */
    abstract class State(val value: Int) {
        var ext: Any? = null
        /**
         * Called with the previous state before the state field is updated. Inside from(), the
         * field still holds that previous state.
         */
        open fun from(state: State) {
        }

        open fun to(state: State) {
        }

        override fun toString(): String {
            return javaClass.simpleName + "($value)"
        }
    }

    abstract class OnlineState(value: Int) : State(value) {
        /**
         * Set while not online so that the next entry into an online state goes straight to
         * LogoutState.
         */
        var logoutAtOnce = false
        override fun from(state: State) {
            if (logoutAtOnce) {
                // transit only posts, so listeners first hear of the online state, and the logout
                // follows as the next switch.
                transit(LogoutState)
            }
        }
    }

    object UnconnectedState : State(0) {
        override fun from(state: State) {
            // Leaving nothing to wait on, entering this state immediately queues a new connect
            // attempt.
            transit(ConnectingState)
        }
    }

    object ConnectingState : State(1) {
        /**
         * Starts at 1. checkState() changes it to 2, and every later connect call passes that
         * value.
         */
        var openType = 1
        override fun from(state: State) {
            // Only these predecessors start a connect, so a move into ConnectingState from any
            // other state makes no client call.
            if (state is ConnectFailedState || state is UnconnectedState) {
                com.baidu.lcp.sdk.client.BLCPClient.connect(context, appId.toString(), cuid, openType)
            }
        }
    }

    object ConnectedState : State(2) {
        override fun from(state: State) {
            // Picks UID or CUID login from the current passport state each time the connection
            // comes up.
            if (isLogin()) {
                transit(UidLoginState)
            } else {
                transit(CuidLoginState)
            }
        }
    }

    object ConnectFailedState : State(3) {
        override fun from(state: State) {
            // Retries the connection with no delay.
            transit(ConnectingState)
        }
    }

    object CuidLoginState : State(4) {
        override fun from(state: State) {
            // Logs in anonymously with the device cuid in place of a user token.
            com.baidu.android.imsdk.BIMManager.login(
                    null,
                    cuid,
                    6,
                    from,
                    cfrom,
                    object : ILoginListener {
                        override fun onLoginResult(errno: Int, errMsg: String?) {
                            log("login.onLoginResult($errno,$errMsg)")
                            if (errno == 0) {
                                // apply sets ext on the singleton before the transit is posted, so
                                // listeners receive this LoginResult.
                                transit(CuidOnlineState.apply {
                                    ext = LoginResult(errno, errMsg)
                                })
                            } else {
                                transit(CuidLoginFailedState.apply {
                                    ext = LoginResult(errno, errMsg)
                                })
                            }
                        }

                        override fun onLogoutResult(errno: Int, errMsg: String?, type: Int) {
                            log("login.onLogoutResult($errno,$errMsg,$type)")
                        }
                    })
        }
    }

    object CuidLoginFailedState : State(8) {
        override fun from(state: State) {
            // Retries the CUID login immediately.
            transit(CuidLoginState)
        }
    }

    /**
     * Has no hook of its own and relies on OnlineState for the pending-logout check.
     */
    object CuidOnlineState : OnlineState(12)

    object UidLoginState : State(16) {
        override fun from(state: State) {
            com.baidu.android.imsdk.BIMManager.login(
                    com.baidu.rm.pass.SapiProxy.getUid(), // uid
                    com.baidu.rm.pass.SapiProxy.getBduss(), // accessToken
                    1, // loginType
                    from,
                    cfrom,
                    object : ILoginListener {
                        override fun onLoginResult(errno: Int, errMsg: String?) {
                            log("login.onLoginResult($errno,$errMsg)")
                            if (errno == 0) {
                                transit(UidOnlineState.apply {
                                    ext = LoginResult(errno, errMsg)
                                })
                            } else {
                                // When the token has expired, the passport account is logged out
                                // on the main thread. The state still moves to
                                // UidLoginFailedState, which retries the login.
                                if (errno == LoginResult.ERROR_CODE_BDUSS_EXPIRE) {
                                    handler.post {
                                        com.baidu.rm.pass.LoginProxy.logout()
                                    }
                                }
                                transit(UidLoginFailedState.apply {
                                    ext = LoginResult(errno, errMsg)
                                })
                            }
                        }

                        override fun onLogoutResult(errno: Int, errMsg: String?, type: Int) {
                            log("login.onLogoutResult($errno,$errMsg,$type)")
                        }
                    })
        }
    }

    object UidLoginFailedState : State(48) {
        override fun from(state: State) {
            // Retries the UID login immediately.
            transit(UidLoginState)
            val loginResult = CuidLoginFailedState.ext as? LoginResult
        }
    }

    object UidOnlineState : OnlineState(32) {
        override fun from(state: State) {
            // Runs the pending-logout check first. The rest still runs, because that logout is
            // only queued.
            super.from(state)
            com.baidu.android.imsdk.BIMManager.mediaSetRole(context, false)

            UserInfoManager.getUserInfo()
        }
    }

    object LogoutState : State(64) {
        override fun from(state: State) {
            // Clears both flags so that a pending logout fires only once.
            UidOnlineState.logoutAtOnce = false
            CuidOnlineState.logoutAtOnce = false
            // The SDK logout is made only from an online state. The result callback moves to
            // ConnectedState whatever the errno, and that state logs in again based on the current
            // passport state.
            if (state is UidOnlineState || state is CuidOnlineState) {
                com.baidu.android.imsdk.BIMManager.logout(object : ILoginListener {
                    override fun onLoginResult(errno: Int, errMsg: String?) {
                        log("logout.onLoginResult($errno,$errMsg)")
                    }

                    override fun onLogoutResult(errno: Int, errMsg: String?, type: Int) {
                        log("logout.onLogoutResult($errno,$errMsg,$type)")
                        transit(ConnectedState)
                    }
                })
            }
        }
    }

    class LoginResult(val errno: Int, val errMsg: String?) {
        companion object {
            const val ERROR_CODE_BDUSS_EXPIRE = 7
        }
    }

    internal fun isLogin(): Boolean {
        // Makes sure the passport proxy is initialized before its login flag is read.
        com.baidu.rm.pass.SapiProxy.ensureInitialized()
        return com.baidu.rm.pass.SapiProxy.isLogin()
    }

    fun initialize() {
        // A HandlerThread can only be started once, so a second call to initialize() throws here.
        schedulerThread.start()

        log("initialize")

        scheduler.post {
            com.baidu.android.imsdk.BIMManager.init(context, appId, imEnv, cuid)
            com.baidu.android.imsdk.BIMManager.enableDebugMode(DEBUG)
            if (DEBUG) {
                com.baidu.lcp.sdk.utils.SpUtils.setToken(context, "")
            }
            com.baidu.lcp.sdk.utils.LCPConstants.setLcpEnv(context, lcpEnv)

            LocalBroadcastManager.getInstance(context)
                .registerReceiver(object : BroadcastReceiver() {
                    override fun onReceive(context: Context, intent: Intent?) {
                        if (intent == null) {
                            return
                        }
                        if (!android.text.TextUtils.equals(intent.action, "com.baidu.lcp.sdk.broadcast")) {
                            return
                        }
                        // -1 is both the disconnect value and the fallback when the extra is
                        // missing. Other values are ignored.
                        val state = intent.getIntExtra("com.baidu.lcp.sdk.connect.state", -1)

                        log("LCP.Broadcast($state)")

                        if (state == 0) {
                            // A live connection always goes through ConnectedState, which starts
                            // the login that fits.
                            transit(ConnectedState)
                        } else if (state == -1 &&
                            IMSDKStateMachine.state is OnlineState
                        ) {
                            transit(UnconnectedState)
                        }
                    }
                }, android.content.IntentFilter("com.baidu.lcp.sdk.broadcast"))

            com.baidu.lcp.sdk.utils.SpUtils.setSmallFlowEnable(context, true)
            com.baidu.android.imsdk.BIMManager.setProductLine(context, 3, HttpCommonParams.getVersionName(context))

            context.registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (context == null || intent == null) {
                        return
                    }
                    log("${intent.action}.onReceive")
                    when (intent.action) {
                        android.net.ConnectivityManager.CONNECTIVITY_ACTION -> {
                            // The first delivery, which comes on registration, only records
                            // availability. A later one reconnects when the network is there.
                            val available = com.baidu.hao123.framework.utils.NetworkUtil.isNetworkAvailable(context)
                            if (isNetworkAvailable != null && available) {
                                transit(UnconnectedState)
                            }
                            isNetworkAvailable = available
                        }
                    }
                }
            }, android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION))

            // The first switch comes from the initial UnconnectedState, so ConnectingState.from()
            // makes the connect call.
            transit(ConnectingState)
        }
    }

    // Runs the switch on the scheduler thread: old state's to(), new state's from(), then listeners.
    internal fun transit(state: State) {
        // Posting means a transit() queued from inside a from() runs only after the current switch
        // has stored its state and notified listeners. For example, ConnectedState queues
        // UidLoginState, which then runs with Connected as its predecessor.
        scheduler.post {
            log("from(${IMSDKStateMachine.state}).to($state)")
            IMSDKStateMachine.state.to(state)
            state.from(IMSDKStateMachine.state)
            IMSDKStateMachine.state = state
            events.notifyListeners(state)
        }
    }

    internal fun log(message: String) {
        val thread = Thread.currentThread()
        // Every line carries the current thread name, so you can see whether a step ran on the
        // scheduler thread or on a callback thread.
        android.util.Log.i("MMStateMachine", thread.getName() + ": " + message)
    }

    fun notifyLoginStatusChanged() {
        scheduler.post {
            // Skips connection phases: 1 and 3 give 1, 2 and 2 give 2, but login values such as 12
            // and 3 give 0. While connecting, ConnectedState will pick the login from the new
            // passport state anyway.
            if ((state.value and 3) > 0) {
                return@post
            }
            if (state is IMSDKStateMachine.UidOnlineState || state is IMSDKStateMachine.CuidOnlineState) {
                transit(IMSDKStateMachine.LogoutState)
            } else {
                // A login is in flight or has failed, so the logout is deferred until an online
                // state is reached.
                IMSDKStateMachine.UidOnlineState.logoutAtOnce = true
                IMSDKStateMachine.CuidOnlineState.logoutAtOnce = true
            }
        }
    }

    /**
     * The push service bound this device: the IM SDK gets the channel, so that messages for an
     * offline user can go out as pushes.
     */
    fun notifyPushBind(channelId: String?, userId: String?, appid: String?) {
        handler.post {
            com.baidu.android.imsdk.BIMManager.bindPush(context, channelId, userId, appid)
        }
    }

    /**
     * Reconciles the machine with the real client and SDK state, for example after the app returns
     * to the foreground.
     */
    fun checkState() {
        scheduler.post {
            // A connect is already under way, so nothing is changed.
            if (state == ConnectingState) {
                return@post
            }
            ConnectingState.openType = 2
            // Any nonzero connection state restarts from UnconnectedState, which chains to
            // ConnectingState and a connect call.
            if (com.baidu.lcp.sdk.client.BLCPClient.getLcpConnectState() != 0) {
                log("checkState.BLCPState(${com.baidu.lcp.sdk.client.BLCPClient.getLcpConnectState()})")
                transit(UnconnectedState)
                return@post
            }

            val loginManager = com.baidu.android.imsdk.account.LoginManager.getInstance(context)
            if (!loginManager.isIMLogined) {
                transit(ConnectedState)
                log("checkState.IMNotLogin")
                return@post
            }

            // Type 1 is the loginType UidLoginState passes to the SDK. A passport login with type
            // 1, or no passport login with any other type, is accepted as it stands. Any other
            // pairing is sent to LogoutState.
            val state = com.baidu.android.imsdk.BIMManager.getLoginType(context)
            val login = isLogin()
            if (login && state == 1) {
                transit(UidOnlineState)
                log("checkState.UidOnline")
            } else if (!login && state != 1) {
                transit(CuidOnlineState)
                log("checkState.CuidOnline")
            } else {
                log("checkState.LoginStatusMismatch")
                transit(LogoutState)
            }
        }
    }


    class Events {
        /**
         * The deque is rotated in place by notifyListeners(), so listeners keep their registration
         * order.
         */
        private val listeners = LinkedBlockingDeque<ListenerWrapper>()
        fun addLoginListener(onStateListener: OnStateListener) {
            // A caller that arrives while already online gets the current ext at once. It is also
            // queued, so it will be called again on the next online state.
            val state = IMSDKStateMachine.state
            if (state is OnlineState) {
                onStateListener.onState(state.ext)
            }
            listeners.addLast(ListenerWrapper(onStateListener, {
                // Fires only on online states, and only once, since the flag marks the wrapper as
                // one-shot.
                it is OnlineState
            }, true))
        }

        fun notifyListeners(state: State) {
            // The size is taken before the loop, so re-added wrappers are not visited twice. For
            // example, with A (one-shot, matching), B and C: A is called and dropped, then B and C
            // go back, leaving B, C.
            val countDown = listeners.size
            val notify: () -> Unit = {
                val listener = listeners.pollFirst()
                if (listener != null) {
                    if (listener.predicate.invoke(state)) {
                        listener.onStateListener.onState(state.ext)
                        if (!listener.once) {
                            listeners.add(listener)
                        }
                    } else {
                        listeners.add(listener)
                    }
                }
            }
            (1..countDown).forEach { _ -> notify() }
        }

        /**
         * once decides whether a wrapper goes back into the deque after it has fired.
         */
        private class ListenerWrapper(val onStateListener: OnStateListener, val predicate: (State) -> Boolean, val once: Boolean)
    }


    interface OnStateListener {
        /**
         * Receives the ext of the state that matched, which is a LoginResult when it comes from a
         * login callback, or null if none has been set.
         */
        fun onState(ext: Any?)
    }
}
