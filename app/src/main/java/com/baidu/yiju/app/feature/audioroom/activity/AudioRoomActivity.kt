/*
 * Hosts a voice chat room that can also run a Cocos2d-x game in the same screen. onCreate
 * registers the activity as an observer of RoomEntity, attaches the sync, JS bridge and voice
 * layers, and initializes the chat room SDK. onApplyData then requests the room info; its success
 * starts the chat room join, the RTC voice join and the Poller. The chat room join leads to
 * joinAudioRoom, whose success binds the views and picks chat or game mode. Game scripts reach the
 * activity through the IAudioRoomBridge object, and room events arrive in update() as numeric
 * codes. A running game is always ended on the GL thread before another is loaded, and leaving
 * goes RTC room first, then chat room, then the room itself.
 */
package com.baidu.yiju.app.feature.audioroom.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Pair
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import com.baidu.hao123.framework.utils.LogUtils
import com.baidu.hao123.framework.widget.MToast
import com.baidu.rm.aps.PluginLoaderHelper
import com.baidu.rm.progress.ProgressProvider
import com.baidu.rm.progress.ProgressReceiver
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger
import com.baidu.yiju.app.feature.audioroom.entity.GameChooseEntity
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.game.IAudioRoomBridge
import com.baidu.yiju.app.feature.audioroom.game.ICocos2dxJavascriptJavaBridge
import com.baidu.yiju.app.feature.audioroom.game.IGameView
import com.baidu.yiju.app.feature.audioroom.game.JSSDKBridge
import com.baidu.yiju.app.feature.audioroom.game.OnTextInputListener
import com.baidu.yiju.app.feature.audioroom.game.OnVolumeChangeListener
import com.baidu.yiju.app.feature.audioroom.game.audio.AudioEngineBridge
import com.baidu.yiju.app.feature.audioroom.game.jssdk.JSSDKCall
import com.baidu.yiju.app.feature.audioroom.game.websocket.WSBridge
import com.baidu.yiju.app.feature.audioroom.listener.IAudioRoomTopViewListener
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomSyncManager
import com.baidu.yiju.app.feature.audioroom.manager.ChatRoomMessageManager
import com.baidu.yiju.app.feature.audioroom.manager.ChatroomSdkManager
import com.baidu.yiju.app.feature.audioroom.manager.Poller
import com.baidu.yiju.app.feature.audioroom.util.Assert
import com.baidu.yiju.app.feature.audioroom.util.AudioYaLogUtil
import com.baidu.yiju.app.feature.audioroom.widget.AudioRoomBottomView
import com.baidu.yiju.app.feature.audioroom.widget.AudioRoomImDoubleView
import com.baidu.yiju.app.feature.audioroom.widget.AudioRoomImPanelView
import com.baidu.yiju.app.feature.audioroom.widget.AudioRoomTopView
import com.baidu.yiju.app.feature.audioroom.widget.AudioRoomTopViewLand
import com.baidu.yiju.app.feature.audioroom.widget.ImContainer
import com.baidu.yiju.app.feature.audioroom.widget.PersonCardDialog
import com.baidu.yiju.app.feature.audioroom.widget.TextInputDialog
import com.baidu.yiju.app.feature.audioroom.widget.WheatContainer
import com.baidu.yiju.app.feature.audioroom.widget.presenter.AudioRoomBottomPresenter
import com.baidu.yiju.app.feature.game.manager.BgMusicManager
import com.baidu.yiju.app.feature.game.manager.EffectMusicManager
import com.baidu.yiju.app.feature.game.manager.GameMusicManager
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer
import com.baidu.yiju.app.widget.view.SecConfirmationDialog
import com.baidu.yiju.game.GameLauncher
import com.baidu.yiju.utils.HandlerUtil
import com.baidu.yiju.utils.KeyboardChangeListener
import com.baidu.yiju.utils.UiUtil
import com.baidu.yiju.voice.AudioRoomVoiceAdapter
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.syroren.im.Error
import com.syroren.im.HMR
import com.syroren.im.chatroom.Challenges
import com.baidu.hao123.framework.activity.SelfApplyTint
import java.io.File
import java.util.LinkedList
import java.util.Observable
import java.util.Observer
import org.cocos2dx.javascript.SDKWrapper
import org.cocos2dx.lib.Cocos2dxGLSurfaceView
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge
import org.json.JSONObject

@Schemer(host = "audioroom", path = "/join")
class AudioRoomActivity : Cocos2dxActivity(), SelfApplyTint, Observer, ProgressReceiver {

    private val mRoomBg: SimpleDraweeView by lazy { findViewById<SimpleDraweeView>(R.id.bg_room_iv) }
    private val mTopView: AudioRoomTopView by lazy { findViewById<AudioRoomTopView>(R.id.top_view) }
    private val mTopViewLand: AudioRoomTopViewLand by lazy { findViewById<AudioRoomTopViewLand>(R.id.top_view_land) }
    private val mWheatContainer: WheatContainer by lazy { findViewById<WheatContainer>(R.id.wheat_container) }
    private val mBottomView: AudioRoomBottomView by lazy { findViewById<AudioRoomBottomView>(R.id.bottom_view) }
    private val mImDoubleView: AudioRoomImDoubleView by lazy { findViewById<AudioRoomImDoubleView>(R.id.im_view) }
    private val mImPanel: AudioRoomImPanelView by lazy { findViewById<AudioRoomImPanelView>(R.id.im_panel_view) }
    private val mImContainer: ImContainer by lazy { findViewById<ImContainer>(R.id.im_container) }

    /**
     * Facade over the game area, used by switchRoomMode and onDestroy. The first evaluation also
     * assigns the inherited mFrameLayout from R.id.game_content, so that assignment waits until
     * the first startGame, stopGame or visibility access. startGame with a null game stops
     * instead. Otherwise it stores the package name and orientation that loadGame and onComplete
     * read, then loads through the plugin path.
     */
    private val mGameView by lazy {
        mFrameLayout = findViewById(R.id.game_content)
        object : IGameView {
            override fun startGame(game: GameChooseEntity?) {
                if (game == null) {
                    stopGame()
                    return
                }
                resPackageName = game.packageName
                isLandscapeGame = game.isLandscape
                loadGame(true)
            }

            override fun stopGame() {
                AudioYaLogUtil.log("stopGame()")
                // There is no follow-up runnable here, so the one-second delay has nothing to
                // postpone.
                endGame(null as Runnable?, 1000L)
            }

            // 游戏区域的可见性映射到加载视图
            var visibility: Int
                get() = mGameLoadingView.visibility
                set(value) {
                    mGameLoadingView.visibility = value
                }
        }
    }

    private val mGameLoadingView: LinearLayout by lazy { findViewById<LinearLayout>(R.id.game_loading_ll) }
    private val mGameLoadingText: TextView by lazy { findViewById<TextView>(R.id.game_loading_txt) }

    /**
     * Always returns 0 at once, because the script is only queued to the GL thread; the result of
     * the script never reaches the caller. The same object is handed to JSSDKBridge, WSBridge and
     * AudioEngineBridge.
     */
    private val jsBridge = object : ICocos2dxJavascriptJavaBridge {
        override fun evalString(value: String): Int {
            runOnGLThread(Runnable { Cocos2dxJavascriptJavaBridge.evalString(value) })
            return 0
        }
    }

    private val mBottomViewPresenter = AudioRoomBottomPresenter()

    /**
     * Callbacks the game side uses to reach the room. Calls that touch views, dialogs, orientation
     * or navigation are posted to handler on the main looper. isMicOpen, getRoomMode, getRoomId
     * and setOnVolumeChangeListener run directly on the caller's thread.
     */
    private val mAudioRoomBridge = object : IAudioRoomBridge {
        override fun getRoomMode(): Int {
            val roomType = RoomEntity.get().roomType
            // Example: roomType 2 gives mode 1, while null or any other value gives 0.
            return if (roomType != null && roomType == 2) 1 else 0
        }

        override fun getRoomId(): String {
            // Gives an empty string until onQueryArguments has stored a room id.
            return mRoomId ?: ""
        }

        private val handler = Handler(Looper.getMainLooper())

        override fun openUserCard(id: String) {
            handler.post {
                // The user id is wrapped in a JSON ext string under the key uk before initData is
                // called.
                PersonCardDialog(this@AudioRoomActivity)
                        .setExt(JSONObject().put("uk", id).toString())
                        .initData()
            }
        }

        override fun enableMic(enable: Boolean) {
            handler.post { mBottomViewPresenter.enableMic(enable) }
        }

        override fun enableTextInput(enable: Boolean) {
            handler.post { mBottomViewPresenter.enableTextInput(enable) }
        }

        override fun isMicOpen(): Boolean {
            return mBottomViewPresenter.stateMic == AudioRoomBottomPresenter.MIC_STATE_OPEN
        }

        override fun setOnTextInputListener(onTextInput: OnTextInputListener) {
            handler.post { mBottomViewPresenter.setOnTextInputListener(onTextInput) }
        }

        override fun setOnVolumeChangeListener(l: OnVolumeChangeListener?) {
            AudioRoomSyncManager.setOnVolumeChangeListener(l)
        }

        override fun setAudioRoomLandscape() {
            // onResume and switchRoomMode can request portrait again, so a landscape request from
            // the game lasts only until one of them runs with a non-landscape current game.
            handler.post { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
        }

        override fun setAudioRoomPortrait() {
            handler.post { requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }
        }

        override fun showTextInputDialog(maxLength: Int, listener: OnTextInputListener) {
            handler.post {
                // The listener receives the text when the dialog's send button is used, and
                // maxLength comes straight from the game.
                TextInputDialog
                        .from(this@AudioRoomActivity)
                        .maxLength(maxLength)
                        .sendText("确定")
                        .onTextInput(listener)
                        .show()
            }
        }

        override fun go(cmd: String) {
            handler.post { SchemeBuilder(cmd).go(this@AudioRoomActivity) }
        }
    }

    private var mRoot: FrameLayout? = null

    //房间ID
    private var mRoomId: String? = null

    //进入房间的来源
    private var mEntry: String? = null

    //语言房游戏包名
    private var resPackageName: String? = null

    //加入房间状态
    private var mIsJoined: Boolean? = null

    //游戏是否为横屏
    var isLandscapeGame = false

    //加入房间重试次数
    private var mJoinRetryCount = 0

    //离开房间重试次数
    private var mExitRetryCount = 0

    /**
     * One dialog instance serves the leave prompt and both onNewIntent prompts. Each caller
     * therefore resets the title, the content and the listener before use, and the listener set
     * last handles the next click.
     */
    private val mConfirmDialog: SecConfirmationDialog by lazy {
        SecConfirmationDialog(this, R.style.DeleteDialogStyle)
    }

    //是否底层手动关闭游戏
    var mHasManualStopGame: Boolean = false

    /**
     * Views are attached to the presenter here, but room data is bound only after joinAudioRoom
     * succeeds. isAudioRoomRunning stays true until onDestroy clears it, or until the game switch
     * in onNewIntent clears it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_room)
        RoomEntity.get().addObserver(this)
        AudioRoomVoiceAdapter.onCreate(this)
        AudioRoomSyncManager.attach()
        JSSDKBridge.attach(mAudioRoomBridge, jsBridge)
        initSdk()
        mBottomViewPresenter.addObserver()
        mBottomViewPresenter.attachView(mTopViewLand.mBottomView)
        mBottomViewPresenter.attachView(mBottomView)
        GameLauncher.isAudioRoomRunning = true
    }

    /**
     * Handles a relaunch while this instance is alive. With finish=true plus both the game and
     * params extras, agreeing finishes the room and launches that game. The params must parse as a
     * JSON object. If either extra is missing, nothing happens. Otherwise a room_id different from
     * mRoomId offers a room switch; the comparison treats two nulls as equal.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        //需要启动其他游戏时，确认后关闭房间
        if (intent?.getBooleanExtra("finish", false) == true) {
            val game = intent.getStringExtra("game")
            val params = intent.getStringExtra("params")
            if (game != null && params != null) {
                mConfirmDialog.setTitle(getString(R.string.change_audio_room_title))
                mConfirmDialog.setContent(getString(R.string.change_audio_room_content))
                mConfirmDialog.setOnSecConfirmationDialogListener(object : SecConfirmationDialog.OnSecConfirmationDialogListener {
                    override fun onAgree() {
                        finish()
                        GameLauncher.isAudioRoomRunning = false
                        GameLauncher.launch(game, JSONObject(params))
                    }

                    override fun onRefuse() {
                        mConfirmDialog.dismiss()
                    }

                })
                // While the dialog is already open this is skipped, so a repeated request only
                // swaps its texts and listener.
                if (!mConfirmDialog.isShowing && !isFinishing && !isDestoyed) {
                    mConfirmDialog.show()
                }
            }
        } else if (mRoomId != intent?.getStringExtra("room_id")) {
            // The intent is replaced before the prompt, even if the user refuses, so a recreated
            // activity is started with the new room_id.
            setIntent(intent)
            mConfirmDialog.setTitle(getString(R.string.change_audio_room_title))
            mConfirmDialog.setContent(getString(R.string.change_audio_room_content))
            mConfirmDialog.setOnSecConfirmationDialogListener(object : SecConfirmationDialog.OnSecConfirmationDialogListener {
                override fun onAgree() {
                    recreate()
                }

                override fun onRefuse() {
                    mConfirmDialog.dismiss()
                }

            })
            if (!mConfirmDialog.isShowing && !isFinishing && !isDestoyed) {
                mConfirmDialog.show()
            }
        }
    }

    override fun onBindListener() {
        super.onBindListener()
        // Both the portrait and the landscape top bar log the close and show the same leave
        // prompt.
        mTopView.bindListener(object : IAudioRoomTopViewListener {
            override fun onClickClose() {
                sendCloseRoomLog()
                showConfirmDialog()
            }
        })
        mTopViewLand.bindListener(object : IAudioRoomTopViewListener {
            override fun onClickClose() {
                sendCloseRoomLog()
                showConfirmDialog()
            }
        })
        // Example: a keyboard 700 px high gives both the IM panel and the bottom view a 700 px
        // bottom margin, and hiding it resets both to 0. Reassigning layoutParams makes the new
        // margin take effect.
        KeyboardChangeListener.create(this).setKeyboardListener(object : KeyboardChangeListener.KeyboardListener {
            override fun onKeyboardChange(isShow: Boolean, keyboardHeight: Int) {
                LogUtils.d("SmartSoftKeyboardHelper", "isShow:$isShow, keyboardHeight:$keyboardHeight")
                val params = mImPanel.layoutParams as? FrameLayout.LayoutParams
                val paramsImLand = mBottomView.layoutParams as? FrameLayout.LayoutParams
                if (isShow) {
                    params?.bottomMargin = keyboardHeight
                    paramsImLand?.bottomMargin = keyboardHeight
                } else {
                    params?.bottomMargin = 0
                    paramsImLand?.bottomMargin = 0
                }
                mImPanel.layoutParams = params
                mBottomView.layoutParams = paramsImLand
            }
        })
        // The bottom view gets the same IM panel that onFindView hands to mImDoubleView.
        mBottomView.mImpanelView = mImPanel
    }

    override fun onQueryArguments(intent: Intent?) {
        super.onQueryArguments(intent)
        // getRoomInfo finishes the activity if the room id read here is empty.
        mRoomId = intent?.getStringExtra("room_id")
        mEntry = intent?.getStringExtra("entry")
    }

    override fun onFindView() {
        super.onFindView()
        mRoot = findViewById(R.id.root)
        mImDoubleView.setImPanelView(mImPanel)
    }

    override fun onApplyData() {
        super.onApplyData()
        getRoomInfo()
        // JSSDKCall is attached right after the room info request is sent, without waiting for its
        // answer.
        JSSDKCall.attach(mAudioRoomBridge)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this request code is handled. A first grant result of 0 is
        // PackageManager.PERMISSION_GRANTED and opens the mic. An empty result array gives null
        // from getOrNull and shows the failure toast.
        if (requestCode == 0x1414) {
            when (grantResults.getOrNull(0)) {
                0 -> AudioRoomVoiceAdapter.openMic()
                else -> MToast.showToastMessage("申请权限失败")
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // A press outside the IM panel closes it. The event still goes on to super, so the view
        // that was touched also receives it.
        if (ev.action == MotionEvent.ACTION_DOWN && UiUtil.isTouchOutside(mImPanel, ev)) {
            if (mImPanel.visibility == View.VISIBLE) {
                mImPanel.visibility = View.GONE
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    private fun initSdk() {
        // Init is skipped when an earlier token open succeeded; then only the success of
        // getRoomInfo starts the chat room join. When init runs and succeeds, joinChatAndAudioRoom
        // is called from here as well.
        if (!ChatroomSdkManager.mOpenWithTokenSuccess) {
            ChatroomSdkManager.initSdk(object : HMR.Completion {
                override fun onSuccess() {
                    joinChatAndAudioRoom()
                }

                override fun onFailed(err: Error?) {
                    finish()
                    AudioYaLogUtil.log("initSdk error code: ${err?.code}errMsg:${err?.desc}")
                }
            })
        }
    }

    private fun getRoomInfo() {
        // Data from any earlier room is cleared before the new request, and then the entry source
        // is stored.
        RoomEntity.get().release()
        RoomEntity.get().entry = mEntry
        if (TextUtils.isEmpty(mRoomId)) {
            finish()
            AudioYaLogUtil.log("getRoomInfo() start roomId empty")
            return
        }

        // On success three steps start without waiting for each other: the chat room join (which
        // leads to joinAudioRoom), the RTC voice join and the Poller. A failed RTC join finishes
        // the activity even if the other joins succeed.
        AudioRoomDataManager.getRoomInfo(mRoomId, object : IDataListener {
            override fun onSuccess(any: Any) {
                joinChatAndAudioRoom()
                AudioRoomVoiceAdapter.joinRoom(mRoomId.toString(), object : IDataListener {
                    override fun onSuccess(any: Any) {
                        AudioYaLogUtil.log("join yy rtc room success roomId: $mRoomId")
                    }

                    override fun onFailed(error: String) {
                        finish()
                        MToast.showToastMessage("加入房间失败")
                        AudioYaLogUtil.log("join yy rtc room error roomId: $mRoomId ,error: $error")
                    }
                })
                Poller.start()
            }

            override fun onFailed(error: String) {
                MToast.showToastMessage(error)
                finish()
                AudioYaLogUtil.log("getRoomInfo() error $error")
            }
        })
    }


    /**
     * 加入聊天室
     */
    fun joinChatAndAudioRoom() {
        // Both challenge callbacks are left empty, so a join that asks for an app challenge or a
        // password gets no answer from here.
        ChatroomSdkManager.joinChatRoom(object : Challenges.JoiningCompletion {
            override fun onSucceed() {
                AudioYaLogUtil.log("joinChatRoom success chatRoomId: ${RoomEntity.get().chatRoomId}")
                joinAudioRoom()
            }

            override fun onReceiveChallenge(challenge: Challenges.AppChallenge) {
            }

            override fun onReceiveChallenge(challenge: Challenges.Password) {}

            override fun onFailure(error: Error) {
                // Example: counts 0 to 3 each allow one more attempt. That gives up to 4 retries,
                // or 5 attempts in all, and the fifth failure (count 4) finishes the activity. The
                // count is never reset.
                if (mJoinRetryCount <= 3) {
                    mJoinRetryCount += 1
                    joinChatAndAudioRoom()
                } else {
                    finish()
                    AudioYaLogUtil.log("joinChatRoom error code: ${error.code}" + "errMsg:${error.desc}" + "chatRoomId: ${RoomEntity.get().chatRoomId}")
                }
            }
        })
    }

    private fun joinAudioRoom() {
        AudioRoomDataManager.joinRoom(mRoomId, object : IDataListener {
            override fun onSuccess(any: Any) {
                // This is set before bindData because switchRoomMode returns early unless the flag
                // is exactly true.
                mIsJoined = true
                // If the data object or push_url is missing, the push URL is an empty string.
                val pushUrl = (any as? JSONObject)?.optJSONObject("data")?.optString("push_url") ?: ""
                AudioRoomVoiceAdapter.pushUrl = pushUrl
                bindData()
                AudioYaLogUtil.log("join yiju room success roomId: $mRoomId")
                val roomType = RoomEntity.get().voiceRoomType ?: ""
                val roomId = mRoomId ?: ""
                val entry = mEntry ?: ""
                val gameId = RoomEntity.get().currentGameInfo?.gameId ?: ""
                // LinkedList.push inserts at the head, so the list ends up as entry, game_id,
                // voiceroom_id, voiceroom_type, the reverse of the calls.
                val list = LinkedList<Pair<String, String>>().apply {
                    push(Pair("voiceroom_type", roomType))
                    push(Pair("voiceroom_id", roomId))
                    push(Pair("game_id", gameId))
                    push(Pair("entry", entry))
                }
                AudioRoomLogger.sendClickLog("voiceroom_join_success", "voice_game", "", list)
            }

            override fun onFailed(error: String) {
                MToast.showToastMessage(error)
                finish()
                AudioYaLogUtil.log("join yiju room error:$error, roomId: $mRoomId")
            }
        })
    }

    /**
     * Runs after a successful join. switchRoomMode comes last, after the views have their data,
     * and it also starts or stops the game for the current mode.
     */
    fun bindData() {
        mTopView.bindData()
        mTopViewLand.bindData()
        mBottomViewPresenter.bindData()
        mWheatContainer.bindData()
        switchRoomMode()
    }

    override fun onResume() {
        super.onResume()
        setStatusBarDarkMode(false)
        val currentGameInfo = RoomEntity.get().currentGameInfo
        // Portrait is forced unless the current game is landscape, so a landscape game keeps its
        // orientation across pause and resume.
        if (currentGameInfo == null || !currentGameInfo.isLandscape) {
            mAudioRoomBridge.setAudioRoomPortrait()
        }
        AudioRoomVoiceAdapter.onResume()
        mBottomViewPresenter.onResume(this)
        // The screen is kept on only between onResume and onPause, and the stay timer is likewise
        // paired with endStayTime in onPause.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AudioRoomLogger.beginStayTime()
    }

    override fun onPause() {
        super.onPause()
        AudioRoomVoiceAdapter.onPause()
        mBottomViewPresenter.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        AudioRoomLogger.endStayTime()
    }

    /**
     * mHasManualStopGame is true when an active leave has already stopped the game, which keeps
     * the game from being ended twice. leaveChatRoom(false, false) here leaves the chat room and
     * the room but never calls finish. Poller.stop pairs with Poller.start in getRoomInfo.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressProvider?.detach()
        if (!mHasManualStopGame) {
            mGameView.stopGame()
        }
        RoomEntity.get().deleteObserver(this)
        JSSDKCall.detach()
        JSSDKBridge.detach(mAudioRoomBridge)
        leaveChatRoom(false, false)
        AudioRoomVoiceAdapter.onDestroy()
        AudioRoomSyncManager.detach()
        ChatRoomMessageManager.INSTANCE.removeMessageServiceListener()
        ChatroomSdkManager.exit()
        mImPanel.removeMessageListener()
        mImDoubleView.removeMessageListener()
        mImContainer.removeMessageListener()
        if (mConfirmDialog.isShowing) {
            mConfirmDialog.dismiss()
        }
        mBottomViewPresenter.deleteObserver()
        mBottomViewPresenter.detachView()
        Poller.stop()
        GameLauncher.isAudioRoomRunning = false

    }

    /**
     * Auto-play lets animated images such as GIFs run. A null view leaves the controller unused.
     */
    private fun setSimpleDraWView(simpleDraweeView: SimpleDraweeView?, uri: String) {
        //是否播放Gif动画
        val draweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(uri)
                .build()
        simpleDraweeView?.controller = draweeController
    }

    override fun setStatusBarDarkMode(statusBarDarkMode: Boolean) {
        setStatusBarDarkModeSelf(statusBarDarkMode)
    }

    override fun setApplyTintView(view: View) {}

    /**
     * Back is consumed and shows the leave prompt instead of closing the activity. Other keys go
     * to super.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showConfirmDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 退出房间询问提示
     */
    private fun showConfirmDialog() {
        // Agreeing starts the leave chain. leaveRtcRoom runs first, then leaveChatRoom with
        // isActive true, which stops the game and finishes. quitInfo is set to "1" here and to "5"
        // when update() handles code 1011.
        val dialogInfo = RoomEntity.get().currentUserInfo
        val closeDialogTitle = dialogInfo?.leaveMsg
        mConfirmDialog.setTitle(getString(R.string.confirm_leave_room))
        // Content is the leaveMsg when it is non-empty; otherwise the shared dialog's content is
        // cleared.
        if (!TextUtils.isEmpty(closeDialogTitle)) {
            mConfirmDialog.setContent(closeDialogTitle)
        } else {
            mConfirmDialog.setContent("")
        }
        mConfirmDialog.setBtnContent("取消", "确认")
        if (!isFinishing) {
            mConfirmDialog.show()
        }
        // The listener is installed right after show, in the same main-thread call, so it is in
        // place before any button tap is handled.
        mConfirmDialog.setOnSecConfirmationDialogListener(object : SecConfirmationDialog.OnSecConfirmationDialogListener {
            override fun onAgree() {
                leaveRtcRoom(false)
                RoomEntity.get().quitInfo = "1"
            }

            override fun onRefuse() {
                mConfirmDialog.dismiss()
            }

        })


    }

    /**
     * isKickOut only decides the toast after the room leave. isActive decides whether the game
     * stops and the activity finishes once the chat room is left.
     */
    private fun leaveChatRoom(isKickOut: Boolean, isActive: Boolean) {
        ChatroomSdkManager.leaveChatRoom(object : HMR.Completion {
            override fun onSuccess() {
                AudioYaLogUtil.log("leaveChatRoom success chatRoomId: ${RoomEntity.get().chatRoomId}")
                // The result of the room leave is not awaited. On the active path the game stops
                // and the activity finishes right away, and the kick toast appears only if this
                // leave later succeeds.
                AudioRoomDataManager.leaveRoom(mRoomId, object : IDataListener {
                    override fun onSuccess(any: Any) {
                        AudioYaLogUtil.log("leave yiju room success roomId: $mRoomId")
                        if (isKickOut) {
                            MToast.showToastMessage(getString(R.string.toast_being_kicked_out))
                        }
                    }

                    override fun onFailed(error: String) {
                        AudioYaLogUtil.log("leave yiju room error :$error, roomId: $mRoomId")
                    }
                })
                if (isActive) {
                    mGameView.stopGame()
                    mHasManualStopGame = isActive
                    finish()
                }
            }

            // On failure nothing else happens, so an active leave whose chat room leave fails
            // neither stops the game nor finishes.
            override fun onFailed(err: Error?) {
                AudioYaLogUtil.log("leaveChatRoom error code:${err?.code}, errMsg" +
                        "${err?.desc}" +
                        "chatRoomId: ${RoomEntity.get().chatRoomId}")
            }
        })
    }

    /**
     * A return value of 0 from AudioRoomVoiceAdapter.onDestroy counts as leaving the RTC room.
     * Only then is the chat room left, with isActive true.
     */
    private fun leaveRtcRoom(isKickOut: Boolean) {
        val result = AudioRoomVoiceAdapter.onDestroy()
        if (result == 0) {
            AudioYaLogUtil.log("leave yy rtc room success")
            leaveChatRoom(isKickOut, true)
        } else {
            AudioYaLogUtil.log("leave yy rtc room error result:$result")
            // This has the same bound as the join retry: up to 4 more calls. Once the count passes
            // 3, a failure is only logged and the chat room is not left.
            if (mExitRetryCount <= 3) {
                mExitRetryCount += 1
                leaveRtcRoom(isKickOut)
            }
        }
    }

    /**
     * RoomEntity notifies with a kotlin.Pair whose first value is an Int code. A null arg, an arg
     * that is not a Pair, or an unlisted code does nothing, and code 1014 is received but ignored.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (arg != null) {
            val message = (arg as? kotlin.Pair<*, *>)?.first
            when (message) {
                1018 -> {
                    MToast.showToastMessage(R.string.toast_off_wheat)
                }

                1014 -> {}

                1011 -> {
                    // This leaves with isKickOut true, so the kick toast shows once the room leave
                    // succeeds.
                    leaveRtcRoom(true)
                    RoomEntity.get().quitInfo = "5"
                }

                1021 -> {
                    val roomMode = RoomEntity.get().roomMode
                    // In chat mode (roomMode 1) the IM panel is not opened.
                    if (roomMode != null && roomMode == 1) {
                        return
                    }
                    mImPanel.visibility = View.VISIBLE
                }

                1007 -> {
                    MToast.showToastMessage(R.string.toast_set_manager)
                }

                1008 -> {
                    MToast.showToastMessage(R.string.toast_cancel_manager)
                }

                1023 -> {
                    AudioYaLogUtil.log("receive switch room mode msg")
                    switchRoomMode()
                }

                1 -> {
                    // Null user info does nothing. Otherwise, a user no longer in the room closes
                    // the room and is sent to the home scheme.
                    RoomEntity.get().currentUserInfo?.run {
                        if (!isInRoom) {
                            finish()
                            SchemeBuilder("bdyiju://home/index?params={}&tab=&tag=&source=audioroom&logargs=")
                                    .go(this@AudioRoomActivity)
                        }
                    }
                }
            }
        }
    }


    /**
     * Does nothing before joinAudioRoom has succeeded. Chat mode is roomMode 1 exactly; null or
     * any other value selects game mode.
     */
    private fun switchRoomMode() {
        if (mIsJoined != true) {
            return
        }
        // Orientation is requested only while resumed. If it is skipped here, onResume applies
        // portrait later unless the current game is landscape.
        if (lifecycle.currentState == Lifecycle.State.RESUMED) {
            mAudioRoomBridge.setAudioRoomPortrait()
        }
        /**
         * 0 : 娱乐模式
         * 1 : 聊天模式
         */
        val roomMode = RoomEntity.get().roomMode
        val isInChatMode = roomMode != null && roomMode == 1
        // Chat mode hides the game area and ends the game through endGame. Game mode shows it and
        // starts currentGameInfo, and a null game stops the game instead.
        mWheatContainer.switchRoomMode(isInChatMode)
        if (isInChatMode) {
            AudioYaLogUtil.log("switch room mode 【chat】")
            mRoomBg.setActualImageResource(R.drawable.chat_room_bg)
            mGameView.visibility = View.GONE
            mImDoubleView.visibility = View.GONE
            mGameView.visibility = View.GONE
            mGameView.stopGame()
            mImContainer.visibility = View.VISIBLE
        } else {
            AudioYaLogUtil.log("switch room mode 【game】")
            mRoomBg.setActualImageResource(R.drawable.game_room_bg)
            mImContainer.visibility = View.GONE
            mGameView.visibility = View.VISIBLE
            mImDoubleView.visibility = View.VISIBLE
            val game = RoomEntity.get().currentGameInfo
            // Starting always goes through loadGame, which ends any running Cocos app first, so
            // calling this again for the same game restarts it.
            mGameView.startGame(game)
        }

    }

    fun sendCloseRoomLog() {
        //房间关闭统计
        val roomId = RoomEntity.get().roomId ?: ""
        val list = LinkedList<Pair<String, String>>().apply {
            push(Pair("voiceroom_id", roomId))
        }
        AudioRoomLogger.sendLog("click", "room_close_clk", "voice_prepare", "2742", list)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The orientation is read from resources.configuration rather than from newConfig.
        val isLandScape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        updateConfigurationView(isLandScape)
    }

    /**
     * 方向切换刷新UI
     *
     * @param isLandScape true:横屏 false ：竖屏
     */
    fun updateConfigurationView(isLandScape: Boolean) {
        // Landscape hides the IM container; portrait shows it in chat mode only.
        if (isLandScape) {
            // Landscape leaves only the landscape top bar visible among these views. That bar
            // carries its own bottom view, which the presenter also drives.
            mImDoubleView.visibility = View.GONE
            mTopView.visibility = View.GONE
            mTopViewLand.visibility = View.VISIBLE
            mImContainer.visibility = View.GONE
            mBottomView.visibility = View.GONE
            mWheatContainer.visibility = View.GONE
        } else {
            mTopView.visibility = View.VISIBLE
            mTopViewLand.visibility = View.GONE
            mBottomView.visibility = View.VISIBLE
            mWheatContainer.visibility = View.VISIBLE
            // Chat mode (1) lists the messages in the IM container, game mode in the two lines.
            val isInChatMode = RoomEntity.get().roomMode == 1
            mImContainer.visibility = if (isInChatMode) View.VISIBLE else View.GONE
            mImDoubleView.visibility = if (isInChatMode) View.GONE else View.VISIBLE
        }
    }

    /**
     * Called by loadGame or onComplete once the APK path is known. The WebSocket and audio engine
     * bridges get jsBridge before super.init, and endGame detaches them again.
     */
    override fun init(packageName: String?, path: String?, isLandscape: Boolean) {
        mGameLoadingView.visibility = View.GONE
        Assert.assertApk(path)
        WSBridge.attach(jsBridge)
        AudioEngineBridge.attach(jsBridge)
        super.init(packageName, path, isLandscape)
    }

    private fun loadGame(isAps: Boolean, loadingText: Int = R.string.game_loading_progress) {
        // With no package name set, this returns before the loading view is shown and before the
        // page log is sent.
        if (TextUtils.isEmpty(resPackageName)) return
        mGameLoadingView.visibility = View.VISIBLE
        mGameLoadingText.setText(loadingText)
        val runnable = Runnable {
            // The old surface view is removed first, unless the activity is finishing.
            if (null != mGLSurfaceView && !this.isFinishing) {
                removeSurfaceview()
            }
            if (isAps) {
                // Any earlier provider is detached before a new one is created, so only the
                // current load reports to this activity.
                progressProvider?.detach()
                val helper = PluginLoaderHelper.get(resPackageName)
                // If the plugin is not loaded yet, the new provider reports through onStart,
                // onProgress, onComplete or onFail while tryLoad runs. If it is already loaded,
                // the APK is read from <package>.apk in the private directory returned by
                // getDir("megapp").
                if (!helper.isLoaded) {
                    progressProvider = helper.newProgressProvider()
                    progressProvider?.attach(this@AudioRoomActivity)
                    helper.tryLoad()
                } else {
                    val path = File(getDir("megapp", Context.MODE_PRIVATE), "$resPackageName.apk").absolutePath
                    init(resPackageName, path, isLandscapeGame)
                }
            } else {
                try {
                    // This path uses the APK of an installed package. If that package is not
                    // installed, only a toast appears and the loading view stays shown.
                    apkPath = packageManager.getApplicationInfo(resPackageName, 0).sourceDir
                    init(resPackageName, apkPath, isLandscapeGame)
                } catch (e: PackageManager.NameNotFoundException) {
                    MToast.showToastMessage("未找到本地游戏")
                }
            }
        }
        // A running Cocos app is ended first, and the load runs 1000 ms after the GL thread has
        // finished ending it. Otherwise the load runs at once.
        if (Cocos2dxHelper.sInited) {
            endGame(runnable, 1000L)
        } else {
            runnable.run()
        }
        val roomId = RoomEntity.get().roomId ?: ""
        val gameId = RoomEntity.get().currentGameInfo?.gameId ?: ""
        // The log is sent as soon as loading starts, whatever the outcome. Because push reverses
        // the order, game_id comes before voiceroom_id.
        val list = LinkedList<Pair<String, String>>().apply {
            push(Pair("voiceroom_id", roomId))
            push(Pair("game_id", gameId))
        }
        AudioRoomLogger.sendLog("access", "page_show", "voice_load", "2739", list)
    }

    fun reloadGame() {
        // The load is posted through HandlerUtil's handler, so it runs later on that handler
        // rather than inside the caller. It always takes the plugin path and shows the reloading
        // text.
        HandlerUtil.getHandler().post {
            loadGame(true, R.string.game_error_reloading)
        }
    }

    /**
     * Holds the provider for the current plugin load. loadGame replaces it, and onDestroy detaches
     * it.
     */
    private var progressProvider: ProgressProvider? = null

    /**
     * Set only on the installed-package path of loadGame.
     */
    private var apkPath: String? = null

    /**
     * Ends the running Cocos app, if any, then runs r after delayMills on the main looper. sInited
     * is always false afterwards, and that flag is what loadGame checks.
     */
    fun endGame(r: Runnable?, delayMills: Long) {
        if (this.mGLSurfaceView != null) {
            AudioYaLogUtil.log("endGame() 1")
            this.mGLSurfaceView.visibility = View.GONE
            // Ending the game, calling endApp and clearing sInited all happen on the GL thread, so
            // r is posted only after the app has ended.
            Cocos2dxHelper.runOnGLThread(Runnable {
                Cocos2dxJavascriptJavaBridge.evalString("cc.game.end()")

                Cocos2dxHelper.endApp()
                Cocos2dxHelper.sInited = false
                if (r != null) {
                    Handler(Looper.getMainLooper()).postDelayed(r, delayMills)
                }
            })
        } else {
            AudioYaLogUtil.log("endGame() 2")
            // Without a surface view there is nothing to end on the GL thread, so sInited is
            // cleared and r is posted right away.
            Cocos2dxHelper.sInited = false
            if (r != null) {
                Handler(Looper.getMainLooper()).postDelayed(r, delayMills)
            }
        }
        // These run on the calling thread at once, without waiting for the GL-thread block above.
        WSBridge.detach()
        AudioEngineBridge.detach()
        BgMusicManager.stop()
        GameMusicManager.stop()
        EffectMusicManager.stop()
    }

    override fun onCreateView(): Cocos2dxGLSurfaceView {
        val glSurfaceView = Cocos2dxGLSurfaceView(this)
        // Following GLSurfaceView's parameter order, this asks for 5, 6 and 5 red, green and blue
        // bits, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8)
        val wrapper = SDKWrapper.getInstance()
        wrapper.setGLSurfaceView(glSurfaceView, this)
        return glSurfaceView
    }

    override fun onComplete(p0: ProgressProvider?) {
        val helper = PluginLoaderHelper.get(resPackageName)
        // isLoaded is checked again here. A provider that completes while the plugin is still not
        // loaded is treated as a failure.
        if (!helper.isLoaded) {
            onFail(p0)
            return
        }
        val path = File(getDir("megapp", Context.MODE_PRIVATE), "$resPackageName.apk").absolutePath
        init(resPackageName, path, isLandscapeGame)
        LogUtils.d(TAG, "onComplete :")
    }

    override fun onFail(p0: ProgressProvider?) {
        LogUtils.d(TAG, "onFail :")
        // Hides the loading view and shows a toast. Nothing is retried here; reloadGame starts a
        // new attempt.
        mGameLoadingView.visibility = View.GONE
        MToast.showToastMessage(R.string.game_load_fail)
    }

    override fun onProgress(p0: ProgressProvider?, progress: Float) {
        LogUtils.d(TAG, "onProgress :$progress")
        // progress is a fraction; 0.374 shows as 37%, because toInt() cuts off the decimals.
        mGameLoadingText.text = getString(R.string.game_loading_progress) + (progress * 100).toInt() + "%"
    }

    /**
     * Only logs; progress text starts with the first onProgress call.
     */
    override fun onStart(p0: ProgressProvider?, p1: Float) {
        LogUtils.d(TAG, "onStart :")
    }


    companion object {
        /**
         * The simple class name, used as the log tag for the progress callbacks.
         */
        private val TAG = AudioRoomActivity::class.java.simpleName
    }

}
