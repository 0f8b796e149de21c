/*
 * Keeps a single game service bound and tracks its lifecycle as a state machine, so callers can
 * start, stop, pause and resume a game whatever the binding is doing. A start or stop that arrives
 * in an unsuitable state is stored as a closure and fired later by updateState: reaching Running
 * runs the stored stop, and reaching Free runs the stored start. The ServiceConnection callbacks
 * drive the moves from Starting to Running and from Stopping back to Free. They also react to a
 * dropped service by restarting it, marking it crashed while paused, or releasing it. Each stored
 * start or stop closure resets itself to a no-op once it runs.
 */
package com.baidu.yiju.app.feature.audioroom.game.daemon

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import android.view.Surface
import com.baidu.hao123.framework.widget.MToast
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.app.feature.audioroom.game.webview.WebViewImpl
import java.util.LinkedList

/**
 * 守护进程，用来维护游戏进程的状态，提供了核心的功能入口
 *
 * 1. startGame 绑定游戏进程的服务，开启游戏
 * 2. stopGame 当需要结束游戏进程时调用
 * 3. resumeGame 生命周期onResume后可以调用此接口，触发游戏的恢复（崩溃后则重启）
 * 4. pauseGame 生命周期onPause后可以调用此接口，触发游戏的暂停
 */
object GameDaemon {

    const val TAG = "GameDaemon"

    enum class State {
        Free, Starting, Running, Stopping, Crashed, Paused, PausedCrashed
    }

    var runningGame: GameContext? = null
    lateinit var state: State
    val activeService: String
        get() = availableServices[activeServiceId]

    var activeServiceId = 0

    private val pendingActionsWhenRunning = LinkedList<() -> Unit>()
    private val pendingActionsWhenFree = LinkedList<() -> Unit>()

    init {
        state = State.Free
    }

    /**
     * The start closure binds at once only from Free or Crashed; otherwise it waits for
     * updateState(Free). For example, startGame during Stopping binds again as soon as
     * onServiceDisconnected moves the state to Free.
     */
    fun startGame(game: GameContext) {
        log("startGame")
        pendingStart = {
            log("start bind create")
            updateState(State.Starting)
            runningGame = game
            context.bindService(Intent().setClassName(context, availableServices[activeServiceId]), serviceConnection, Context.BIND_AUTO_CREATE)
            pendingStart = {}
        }
        when (state) {
            State.Free,
            State.Crashed -> pendingStart()
            else -> { }
        }
    }

    /**
     * Clears any stored pause. The stop runs now when Running or Paused; otherwise it waits for
     * updateState(Running). A stop issued while Starting therefore runs right after
     * onServiceConnected.
     */
    fun stopGame() {
        log("stopGame")
        pendingStop = {
            runningGame?.detach()
            runningGame = null
            updateState(State.Stopping)
            pendingStop = {}
        }
        pendingPause = {}
        when (state) {
            State.Running,
            State.Paused -> pendingStop()
            else -> { }
        }
    }

    /**
     * From Paused the game continues on the new surface. From PausedCrashed it is rebound with
     * that surface, since the service died during the pause.
     */
    fun resumeGame(surface: Surface) {
        log("resumeGame")
        when (state) {
            State.Paused -> {
                runningGame?.surface = surface
                runningGame?.resume()
                updateState(State.Running)
            }
            State.PausedCrashed -> {
                runningGame?.surface = surface
                autoRestart()
            }
            State.Starting ->
                pendingPause = { }
            else -> { }
        }
    }

    fun pauseGame() {
        log("pauseGame")
        pendingPause = {
            if (state == State.Running) {
                runningGame?.pause()
                runningGame?.surface = null
                updateState(State.Paused)
            }
        }
        when (state) {
            State.Running -> pendingPause()
            else -> { }
        }
    }

    private var pendingPause: () -> Unit = {}
    private var pendingStop: () -> Unit = {}
    private var pendingStart: () -> Unit = {}

    /**
     * activeServiceId indexes this array, and its default of 0 selects the first entry.
     */
    private val availableServices = arrayOf(
        "com.baidu.yiju.cocos.audioroom.AppService1",
        "com.baidu.yiju.cocos.audioroom.AppSerivce2"
    )

    private val context: Context by lazy { AppRuntime.getAppContext() }

    /**
     * Passes through Crashed because startGame binds immediately only from Free or Crashed. Does
     * nothing once a stop has cleared runningGame.
     */
    private fun autoRestart() {
        val game = runningGame
        if (game != null) {
            updateState(State.Crashed)
            log("auto restart")
            startGame(game)
        }
    }

    private val serviceConnection = object : ServiceConnection {
        // The state becomes Running before attach, so a stored stop runs first. If attach throws
        // RemoteException, the binding is dropped and Free fires any stored start.
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            log("onServiceConnected")
            val messenger = Messenger(service)
            runningGame?.sender = messenger
            updateState(State.Running)
            try {
                runningGame?.attach()
            } catch (ex: RemoteException) {
                context.unbindService(this)
                runningGame = null
                updateState(State.Free)
            }
        }

        // After unbinding, the outcome depends on the state: Running restarts with a toast, and
        // Paused waits as PausedCrashed for resumeGame. Any other state, such as Stopping, clears
        // the game, and Free then fires a stored start.
        override fun onServiceDisconnected(name: ComponentName) {
            log("onServiceDisconnected")
            context.unbindService(this)
            WebViewImpl.gc()
            runningGame?.sender = null
            when (state) {
                State.Running -> {
                    autoRestart()
                    MToast.showToastMessage("游戏崩溃，正在重启")
                }
                State.Paused -> {
                    updateState(State.PausedCrashed)
                }
                else -> {
                    runningGame = null
                    updateState(State.Free)
                }
            }
        }
    }

    /**
     * Pops from the head, so actions run in insertion order, and actions added during the drain
     * also run.
     */
    private fun executePendingActions(pendingActions: LinkedList<() -> Unit>) {
        while (!pendingActions.isEmpty()) {
            pendingActions.pop()()
        }
    }

    private fun updateState(newState: State) {
        log("from $state to $newState")
        state = newState
        when (newState) {
            GameDaemon.State.Running -> {
                pendingStop()
            }
            GameDaemon.State.Free -> {
                pendingStart()
            }
            else -> { }
        }
    }

    private fun log(message: String) {
        Log.i(TAG, message)
    }
}
