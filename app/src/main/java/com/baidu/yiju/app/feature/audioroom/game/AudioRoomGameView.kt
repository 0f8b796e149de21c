/*
 * Hosts at most one game at a time: startGame writes room settings to the cache directory and
 * loads the engine and game package, showing combined progress in the loading text. It then asks
 * NPSManager for the engine service class and launches the game from an APK path onto a new
 * SurfaceView. That SurfaceView's tag holds its state ("init", "using", "invalid"), so surface
 * callbacks can choose to start, resume, pause or stop GameDaemon. Asynchronous callbacks compare
 * currentGame by identity with the game they began for, and drop out once it has been replaced or
 * cleared.
 */
package com.baidu.yiju.app.feature.audioroom.game

import android.app.Activity
import android.app.Service
import android.content.Context
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.baidu.hao123.framework.widget.MToast
import com.baidu.nps.main.invoke.IInvokeCallback
import com.baidu.nps.main.manager.NPSManager
import com.baidu.rm.aps.PluginLoaderHelper
import com.baidu.rm.nps.NPSLoaderHelper
import com.baidu.rm.progress.CombineProgressProvider
import com.baidu.rm.progress.ProgressProvider
import com.baidu.rm.progress.ProgressReceiver
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.GameEditBox
import com.baidu.yiju.app.feature.audioroom.entity.GameChooseEntity
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.game.daemon.GameContext
import com.baidu.yiju.app.feature.audioroom.game.daemon.GameDaemon
import com.baidu.yiju.app.feature.audioroom.game.remote.AudioRoomConfigService
import com.baidu.yiju.app.feature.audioroom.game.webview.WebViewImpl

import java.io.File

import org.json.JSONObject

/**
 * 游戏承载宿主， 同时只会承载一个游戏
 */
class AudioRoomGameView : FrameLayout {
    /**
     * Cleared in onDetachedFromWindow, so it only holds a value while the view is attached.
     */
    var gameEditBox: GameEditBox? = null

    /**
     * Bound to the main looper, so work posted from the NPS load callback, such as view updates
     * and retries, runs on the main thread.
     */
    internal val altHandler = Handler(Looper.getMainLooper())
    /**
     * Set only when prepareGame had something to load; detaching it on stop keeps a stale load
     * from writing progress into the loading text.
     */
    private var progressProvider: ProgressProvider? = null
    /**
     * Compared by reference in the load callbacks, so a late result for an older game is ignored.
     */
    private var currentGame: GameChooseEntity? = null
    var audioRoomBridge: IAudioRoomBridge? = null
    /**
     * Most recent SurfaceView added by startGameByPath; the stop branch removes it only if it is
     * still a child of this view.
     */
    private var renderView: SurfaceView? = null
    /**
     * Resolved on first access, which happens in the constructors right after inflation.
     */
    private val loadingView by lazy { findViewById<View>(R.id.game_loading_ll) }
    private val loadingTextView by lazy { findViewById<TextView>(R.id.game_loading_txt) }

    constructor(context: Context) : super(context) {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_audio_room_game, this)
        // The empty format argument shows the loading message with no percentage yet.
        loadingTextView?.text = context.getString(R.string.game_loading_progress, "")
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_audio_room_game, this)
        loadingTextView?.text = context.getString(R.string.game_loading_progress, "")
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        LayoutInflater
            .from(context)
            .inflate(R.layout.view_audio_room_game, this)
        loadingTextView?.text = context.getString(R.string.game_loading_progress, "")
    }

    /**
     * Returns false for every game, so startGame always takes the startAPSGame path and
     * prepareGame always checks the game package.
     */
    internal fun isLocal(game: GameChooseEntity): Boolean {
        // FORCE remote
        return false
    }

    /**
     *  启动游戏
     */
    fun startGame(game: GameChooseEntity?) {
        // 重置loading
        loadingTextView?.text = context.getString(R.string.game_loading_progress, "")

        // 如果传入null， 则取消当前游戏
        if (game == null) {
            // A null game means stop: currentGame is cleared first, so any pending callback for
            // the old game fails its identity check.
            Log.i("GameView", "stopGame")
            currentGame = null
            progressProvider?.detach()
            renderView?.let {
                if (it.parent == this) {
                    // The tag is set before removeView so that surfaceDestroyed, which fires as
                    // the surface goes away, stops GameDaemon instead of pausing it.
                    it.tag = "invalid"
                    removeView(it)
                }
            }
            return
        }

        // 停止当前游戏
        if (currentGame != null) {
            // Goes through startGame(null), tearing down the previous SurfaceView and progress
            // listener before the new game is recorded.
            stopGame()
        }

        Log.i("GameView", "startGame")

        // 启动游戏， 不可点击
        isClickable = false
        // Stored before any asynchronous work so the callbacks below can check they still belong
        // to the active game.
        currentGame = game

        // 同步AudioRoom配置
        syncAudioRoomConfig()

        // 异步加载游戏
        prepareGame(game) { success ->
            if (success) {
                // NPS将Engine启动
                NPSManager.getInstance()
                    .loadClazz(
                        ENGINE_PACKAGE_NAME,
                        GameDaemon.activeService,
                        Service::class.java,
                        IInvokeCallback { loadType, data, throwable ->
                            altHandler.post {
                                // Drops the result if another game started or the game was stopped
                                // while the engine class was loading.
                                if (currentGame !== game) return@post
                                // 启动失败
                                if (loadType != 14) {
                                    // 500ms重试
                                    altHandler.postDelayed({ if (currentGame === game) startGame(game) }, 500)
                                } else {
                                    if (isLocal(game)) {
                                        // 本地模式启动游戏
                                        MToast.showToastMessage("启动本地游戏：" + game.packageName)
                                        startLocalGame(game)
                                    } else {
                                        // 远程模式(APS)启动游戏
                                        startAPSGame(game)
                                    }
                                }
                            }
                        }
                    )
            } else {
                // After a failed load, a click restarts the same game; setting a click listener
                // also makes the view clickable again.
                setOnClickListener {
                    startGame(game)
                }
            }
        }
    }

    /**
     * 将AudioRoom配置同步到磁盘
     */
    private fun syncAudioRoomConfig() {
        val context = context
        // Overwritten on every start, so it always reflects the current RoomEntity.
        val configFile = File(context.cacheDir, "AudioRoomConfig.json")

        val json = JSONObject()
        // 房间ID
        json.put("room_id", RoomEntity.get().roomId)
        // 模式 1 先开保护取值
        val roomType = RoomEntity.get().roomType
        // Only roomType 2 maps to room_mode 1; null or any other value gives 0, e.g. roomType 1
        // writes 0.
        json.put("room_mode", if (roomType != null && roomType == 2) 1 else 0)

        configFile.writeText(json.toString())
    }

    /**
     * 异步准备游戏，加载协议、SDK、游戏包
     */
    private fun prepareGame(game: GameChooseEntity, onPrepared: (Boolean) -> Unit) {
        // NPS协议&EngineSDK
        val engineLoader = NPSLoaderHelper.get(ENGINE_PACKAGE_NAME)
        // 游戏包
        val gameLoader = PluginLoaderHelper.get(game.packageName)

        // Capacity two: at most the engine loader and the game loader are added.
        val providers = ArrayList<ProgressProvider>(2)

        // 如果引擎尚未加载， 则将其加入异步队列并load
        if (!engineLoader.isLoaded()) {
            // The engine is queued only when not already loaded, so a second game start skips it.
            providers.add(engineLoader.newProgressProvider())
            engineLoader.load()
        }

        // 如果是非本地游戏，且未加载， 则将其加入异步队列并load
        if (!isLocal(game)) {
            if (!gameLoader.isLoaded) {
                providers.add(gameLoader.newProgressProvider())
                gameLoader.tryLoad()
            }
        }

        // 如果已经全部加载了， 直接启动不用异步
        if (providers.isEmpty()) {
            onPrepared(true)
        } else {
            // Both loads report through one receiver, so the text shows a single percentage for
            // the combined work.
            progressProvider = CombineProgressProvider(*providers.toTypedArray())
            progressProvider?.attach(object : ProgressReceiver {

                override fun onStart(progressProvider: ProgressProvider, percent: Float) {
                    loadingTextView?.text = context.getString(
                        R.string.game_loading_progress,
                        "${Math.floor((percent * 100).toDouble()).toInt()}%"
                    )
                    isClickable = false
                }

                override fun onProgress(progressProvider: ProgressProvider, percent: Float) {
                    loadingTextView?.text = context.getString(
                        R.string.game_loading_progress,
                        "${Math.floor((percent * 100).toDouble()).toInt()}%"
                    )
                }

                override fun onComplete(progressProvider: ProgressProvider) {
                    // Reaching here means every queued loader finished, so startGame goes on to
                    // load the engine service class.
                    onPrepared.invoke(true)
                }

                override fun onFail(progressProvider: ProgressProvider) {
                    // Shows the error text and reports false, which installs the click-to-retry
                    // listener in startGame.
                    loadingTextView?.setText(R.string.game_loading_error)
                    onPrepared.invoke(false)
                }
            })
        }
    }

    /**
     * 直接使用本地安装包
     */
    internal fun startLocalGame(game: GameChooseEntity) {
        try {
            val context = context
            val packageManager = context.packageManager
            // Throws NameNotFoundException when the package is not installed; the catch below
            // shows its message as a toast.
            val applicationInfo = packageManager.getApplicationInfo(game.packageName, 0)
            val gamePath = applicationInfo.sourceDir
            startGameByPath(gamePath)
        } catch (e: Exception) {
            MToast.showToastMessage(e.message)
        }
    }

    /**
     * 使用APS下载的安装包
     */
    internal fun startAPSGame(game: GameChooseEntity) {
        val applicationDir = context.getDir("megapp", Context.MODE_PRIVATE)
        // The APK is expected at <package name>.apk inside the app's private "megapp" directory.
        val gamePath = File(applicationDir, game.packageName + ".apk").absolutePath
        startGameByPath(gamePath)
    }

    private fun startGameByPath(gamePath: String) {
        loadingTextView?.text = "游戏启动前置工作完成，你就当启动了吧，哈哈哈"

        // A fresh SurfaceView per launch, so its callbacks and tag belong to this game only.
        val newRenderView = SurfaceView(context)
        newRenderView.tag = "init"
        // Translucent format lets content behind the game surface show through transparent pixels.
        newRenderView.holder?.setFormat(PixelFormat.TRANSLUCENT)

        newRenderView.holder?.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceChanged(holder: SurfaceHolder?, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder?) {
                // An "invalid" tag (explicit stop) or a finishing Activity ends the game; any
                // other surface loss, such as going to the background, only pauses it.
                if (newRenderView.tag == "invalid" || (context is Activity && (context as Activity).isFinishing)) {
                    GameDaemon.stopGame()
                } else {
                    GameDaemon.pauseGame()
                }
            }

            override fun surfaceCreated(holder: SurfaceHolder?) {
                val surface = holder?.surface
                if (surface != null) {
                    // The first surface starts the game; later surface recreations hand the new
                    // surface to resumeGame.
                    if (newRenderView.tag == "init") {
                        // todo Listen to GameEngine Active Status

                        // 启动游戏
                        val bridge = audioRoomBridge ?: return
                        val gameContext = GameContext(gamePath, surface, bridge)
                        GameDaemon.startGame(gameContext)

                        // 注册点击事件
                        newRenderView.setOnTouchListener { _, event ->
                            gameContext.onTouchEvent(event)
                            // Returning true consumes every touch, so touches do not reach views
                            // beneath the surface.
                            true
                        }

                        // From now on, recreated surfaces resume the running game instead of
                        // starting a new one.
                        newRenderView.tag = "using"
                    } else {
                        // 切换Launcher继续游戏
                        GameDaemon.resumeGame(surface)
                    }
                }
            }
        })
        // The surface and its callbacks only come into being once the view is laid out in an
        // attached window.
        addView(newRenderView)
        renderView = newRenderView
    }

    fun stopGame() {
        // Stopping is the null case of startGame, so both share one teardown path.
        startGame(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers this view as the global WebViewImpl container while it is attached.
        WebViewImpl.container = this
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared on detach so the static reference does not outlive the window.
        WebViewImpl.container = null
        gameEditBox = null
    }

    /**
     * 游戏引擎的ServiceConfig配置
     */
    companion object {
        /**
         * Used both as the NPSLoaderHelper key and as the package for NPSManager.loadClazz.
         */
        const val ENGINE_PACKAGE_NAME = "com.baidu.yiju.cocos.audioroom"
        val configServices =
            arrayOf(
                AudioRoomConfigService.Stub1::class.java,
                AudioRoomConfigService.Stub2::class.java
            )
    }
}
