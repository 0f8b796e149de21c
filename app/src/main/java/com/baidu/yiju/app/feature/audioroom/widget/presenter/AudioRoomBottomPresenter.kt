/*
 * Keeps the microphone, game-mode and share-button state for the audio room's bottom bar, and
 * pushes each change to every attached bottom view. It observes the RoomEntity singleton. Each
 * Pair(code, payload) notification that update() receives leads it to recompute stateGame and
 * stateMic, call AudioRoomVoiceAdapter to open or close the mic or to start or stop pushing, and
 * then ask the views to refresh. bindData() sets the starting state from the current room
 * snapshot, while the JSSDK-annotated methods let a running game toggle the mic and keyboard.
 * Views must be attached before bindData or update runs, or they miss that refresh; deleteObserver
 * and detachView undo the posted runnables and the news listener.
 */
package com.baidu.yiju.app.feature.audioroom.widget.presenter

import android.app.Activity
import android.text.TextUtils
import android.view.View
import com.baidu.hao123.framework.utils.LogUtils
import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.entity.SeatEntity
import com.baidu.yiju.app.feature.audioroom.game.JSSDK
import com.baidu.yiju.app.feature.audioroom.game.OnTextInputListener
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager
import com.baidu.yiju.app.feature.audioroom.util.AudioYaLogUtil
import com.baidu.yiju.app.feature.audioroom.widget.AudioRoomNewsChatDialog
import com.baidu.yiju.app.feature.audioroom.widget.contract.AudioRoomBottomContract
import com.baidu.yiju.app.preference.AudioRoomPreference
import com.baidu.yiju.utils.HandlerUtil
import com.baidu.yiju.voice.AudioRoomVoiceAdapter
import common.constants.MessageEvents
import org.greenrobot.eventbus.EventBus
import java.util.ArrayList
import java.util.LinkedList
import java.util.Observable
import java.util.Observer

class AudioRoomBottomPresenter : AudioRoomBottomContract.BottomPresenter, Observer {

    /**
     * Every state change is fanned out to each entry here; entries may be null, hence the safe
     * calls everywhere.
     */
    private val mViews = ArrayList<AudioRoomBottomContract.BottomView?>()

    // 开麦状态
    var stateMic = MIC_STATE_CLOSE
    // 非游戏时的开麦状态
    var stateMicActive = MIC_STATE_OPEN

    /**
     * Snapshot of stateMic taken in handleMuteMic when the user's seat becomes muted, used later
     * to decide whether unmuting reopens the mic; null until the first mute.
     */
    var mBeforeMuteState: Int? = null
    // 游戏状态
    var stateGame = GAME_STATE_NORMAL

    // 语音连接状态
    var stateVoiceOpen = true
        set(value) {
            // Every assignment refreshes the voice indicator on all attached views, even when the
            // value is unchanged.
            field = value
            for (bottomView in mViews) {
                bottomView?.updateVoice()
            }
        }

    /**
     * Set true by the share start runnable and false by the recover runnable or on game start; the
     * 1012 branch reads it to choose between resetting the button and cancelling the pending
     * animation.
     */
    var shareAnimationIsShow = false

    /**
     * Created lazily on the first onResume, so showAudioRoomNewsChatDialog shows nothing before
     * that.
     */
    private var newsChatDialog: AudioRoomNewsChatDialog? = null
    var mRoomId: String? = null

    /**
     * The unread-count listener registered on each call reads mViews when it fires, so it covers
     * every view attached by then. Example: unreadNum 3 shows the red dot, 0 hides it.
     */
    fun attachView(view: AudioRoomBottomContract.BottomView?) {
        view?.bindPresenter(this)
        mViews.add(view)
        AudioRoomNewsChatDialog.newsMainDataLoader.setUpdateTabNewsNumListener { unreadNum ->
            for (bottomView in mViews) {
                bottomView?.updateNewsRedDotVisibility(unreadNum > 0)
            }

        }
    }

    /**
     * Clears views, unregisters the news listener and releases the dialog; removing the observer
     * and the share runnables is left to deleteObserver.
     */
    fun detachView() {
        mViews.clear()
        AudioRoomNewsChatDialog.newsMainDataLoader.setUpdateTabNewsNumListener(null)
        newsChatDialog?.release()
    }

    fun addObserver() {
        //监听数据更新
        RoomEntity.get().addObserver(this)
        // Starting observation also schedules the share button animation; deleteObserver cancels
        // it together with the recover runnable.
        HandlerUtil.postDelayed(mShareStartAnimationRunnable, AudioRoomPreference.SHARE_CHANG_TO_INVITE_AFTER_TIME)
    }

    fun deleteObserver() {
        RoomEntity.get().deleteObserver(this)
        HandlerUtil.removeRunnable(mShareStartAnimationRunnable)
        HandlerUtil.removeRunnable(mShareRecoverRunnable)
    }

    /**
     * Falls back to 0 when there is no current user.
     */
    private fun getSelfIdentity(): Int {
        val currentUserInfo = RoomEntity.get().currentUserInfo
        return currentUserInfo?.identify ?: 0
    }

    private fun getRoomId(): String? {
        return RoomEntity.get().roomId
    }

    /**
     * Only a game whose gameStatus is 2 contributes a config; any other status, or no game, counts
     * as not in a game.
     */
    fun bindData() {
        mRoomId = getRoomId()
        val gameConf = RoomEntity.get().currentGameInfo?.run {
            if (gameStatus == 2) {
                this.gameConf
            } else {
                null
            }
        }

        // Both takeover flags above 0 give GAME_STATE_TEXT_MIC, only text gives GAME_STATE_TEXT,
        // only audio gives GAME_STATE_MIC, neither gives GAME_STATE_NORMAL. Example:
        // takeOverTextChat 1 and takeOverAudioChat 0 yield GAME_STATE_TEXT, so a seated user's mic
        // is opened below.
        stateGame = if (gameConf == null) {
            GAME_STATE_NORMAL
        } else {
            // 用户状态 - 接管语言信道和接管文字信道都开启
            if (gameConf.takeOverTextChat > 0 && gameConf.takeOverAudioChat > 0) {
                GAME_STATE_TEXT_MIC
            }else if (gameConf.takeOverTextChat > 0) {
                GAME_STATE_TEXT
            }else if (gameConf.takeOverAudioChat > 0) {
                GAME_STATE_MIC
            }else {
                GAME_STATE_NORMAL
            }
        }

        val currentUserInfo = RoomEntity.get().currentUserInfo
        if (currentUserInfo?.isOnSeat == true) {
            // 如果用户已经被禁麦 跳过处理
            if (currentUserInfo.seatEntity?.isMute == true) {
                // This early return also skips the view refresh loop at the end, so views keep
                // what they showed before.
                return
            }
            // Text-only games leave the mic usable, while audio-taking games force it off with
            // MIC_STATE_DISABLE.
            when (stateGame) {
                GAME_STATE_TEXT, GAME_STATE_NORMAL -> {
                    stateMic = MIC_STATE_OPEN
                    // 正常开麦
                    AudioRoomVoiceAdapter.openMic()
                }
                GAME_STATE_MIC, GAME_STATE_TEXT_MIC -> {
                    stateMic = MIC_STATE_DISABLE
                    // 强制关麦
                    AudioRoomVoiceAdapter.closeMic()
                }
            }
        } else {
            // 不在麦上 关麦
            stateMic = MIC_STATE_DISABLE
            AudioRoomVoiceAdapter.closeMic()
        }
        // isBanned is read inside the loop but from the same RoomEntity, so every view receives
        // the same value.
        for (bottomView in mViews) {
            bottomView?.setVisible(View.VISIBLE)
            AudioYaLogUtil.log("1 updateMic()")
            bottomView?.updateMic()
            AudioYaLogUtil.log("1 updateTextInput()")
            bottomView?.updateTextInput()
            val isBanned = RoomEntity.get().currentUserInfo?.isBanned == true
            bottomView?.updateInputTv(isBanned)
        }

    }

    /**
     * Only Pair notifications are handled, and their first element is cast to Int. The payload
     * type depends on the code: a seat list for 1002, a String for 1009, 1010 and 1021, and a
     * SeatEntity for the seat-up codes.
     */
    override fun update(o: Observable, arg: Any?) {
        (arg as? Pair<*, *>)?.run {
            when (first as Int) {
                // 游戏信息更新
                1 -> {
                    // This branch tests the flags for exactly 1 rather than above 0. It closes the
                    // mic only when stateGame actually changes, so a repeated notification with
                    // the same config does not close it again.
                    val gameInfo = RoomEntity.get().currentGameInfo
                    if (gameInfo != null && gameInfo.gameStatus == 2) {
                        // Both variables hold the same gameConf object; each is named after the
                        // flag its condition reads.
                        val takeOverAudioChat = gameInfo.gameConf
                        val takeOverTextChat = gameInfo.gameConf
                        if (takeOverAudioChat?.takeOverAudioChat == 1 && takeOverTextChat?.takeOverTextChat == 1) {
                            if (stateGame != Companion.GAME_STATE_TEXT_MIC) {
                                stateGame = Companion.GAME_STATE_TEXT_MIC
                                stateMic = MIC_STATE_DISABLE
                                AudioRoomVoiceAdapter.closeMic()
                            }
                        } else if (gameInfo.gameConf?.takeOverAudioChat == 1) {
                            if (stateGame != Companion.GAME_STATE_MIC) {
                                stateGame = Companion.GAME_STATE_MIC
                                stateMic = MIC_STATE_DISABLE
                                AudioRoomVoiceAdapter.closeMic()
                            }
                        } else if (gameInfo.gameConf?.takeOverTextChat == 1) {
                            if (stateGame != Companion.GAME_STATE_TEXT) {
                                stateGame = Companion.GAME_STATE_TEXT
                            }
                        }else {
                            stateGame = GAME_STATE_NORMAL
                        }
                    } else {
                        // With no running game, a seated, unmuted user whose mic was disabled gets
                        // push and mic restarted, and a user off the seat with an open mic gets
                        // them stopped.
                        stateGame = GAME_STATE_NORMAL
                        val currentUserInfo = RoomEntity.get().currentUserInfo
                        if (currentUserInfo?.isOnSeat == true) {
                            // 如果是被禁麦 不要开麦
                            if (currentUserInfo.seatEntity?.isMute == true) {
                                // Returning here exits update() entirely, so the view refresh loop
                                // below is skipped for a muted seat.
                                return
                            }
                            if (stateMic == MIC_STATE_DISABLE) {
                                stateMic = MIC_STATE_OPEN
                                AudioRoomVoiceAdapter.startPush()
                                AudioRoomVoiceAdapter.openMic()
                            }
                        } else if (stateMic == MIC_STATE_OPEN) {
                            stateMic = MIC_STATE_DISABLE
                            AudioRoomVoiceAdapter.stopPush()
                            AudioRoomVoiceAdapter.closeMic()
                        }
                    }
                    for (bottomView in mViews) {
                        AudioYaLogUtil.log("8 updateMic()")
                        bottomView?.updateMic()
                        AudioYaLogUtil.log("4 updateTextInput()")
                        bottomView?.updateTextInput()
                    }
                }
                1002 -> {
                    // handleMuteMic acts only on the entry belonging to the current user.
                    handleMuteMic(second as ArrayList<SeatEntity>)
                }

                1021 -> {
                    // Posts the close-room-info event first, then hands the payload string, which
                    // may be null, to each view.
                    sendCloseRoomInfoEvent()
                    val roomInfo = second as? String
                    for (bottomView in mViews) {
                        bottomView?.sendMessage(roomInfo)
                    }
                }
                1009 -> {
                    // 1009 and 1010 share a shape: an optional toast of the payload text, then
                    // updateInputTv(true) here and updateInputTv(false) for 1010, the same flag
                    // bindData passes as isBanned.
                    val content = second as String
                    if (!TextUtils.isEmpty(content)) {
                        MToast.showToastMessage(content)
                    }

                    for (bottomView in mViews) {
                        bottomView?.updateInputTv(true)
                    }
                }

                1010 -> {
                    val content = second as String
                    if (!TextUtils.isEmpty(content)) {
                        MToast.showToastMessage(content)
                    }

                    for (bottomView in mViews) {
                        bottomView?.updateInputTv(false)
                    }
                }

                1013 -> {
                    // 停止游戏的时候 恢复开麦
                    stateGame = GAME_STATE_NORMAL
                    stateMic = MIC_STATE_DISABLE
                    val currentUserInfo = RoomEntity.get().currentUserInfo
                    // 用户在麦上 恢复开麦
                    if (currentUserInfo?.isOnSeat == true) {
                        stateMic = stateMicActive
                        when (stateMic) {
                            MIC_STATE_OPEN -> {
                                AudioRoomVoiceAdapter.openMic()
                            }
                            MIC_STATE_CLOSE -> {
                                AudioRoomVoiceAdapter.closeMic()
                            }
                        }
                    }
                    for (bottomView in mViews) {
                        AudioYaLogUtil.log("5 updateMic()")
                        bottomView?.updateMic()
                        AudioYaLogUtil.log("3 updateTextInput()")
                        bottomView?.updateTextInput()
                    }
                }

                1012 -> {
                    // The pre-game mic state is saved before any branch can overwrite it with
                    // MIC_STATE_DISABLE, so that 1013 can restore it.
                    stateMicActive = stateMic
                    // 进入游戏的时候 如果是接管语音信道的游戏 则自动关麦
                    val gameInfo = RoomEntity.get().currentGameInfo
                    // If the game has no config, nothing in this block runs and stateGame keeps
                    // its previous value.
                    gameInfo?.gameConf?.run {
                        if (takeOverAudioChat > 0 && takeOverTextChat > 0) {
                            //当接管文字和通麦都>0的话，显示语音全局静音
                            stateGame = GAME_STATE_TEXT_MIC
                            stateMic = MIC_STATE_DISABLE
                            AudioRoomVoiceAdapter.closeMic()
                        } else if (takeOverTextChat > 0) {
                            //当是接管文字的游戏，展示键盘混编
                            stateGame = GAME_STATE_TEXT
                        } else if (takeOverAudioChat > 0) {
                            //当是接管语音信道的游戏，全局静音
                            stateGame = GAME_STATE_MIC
                            stateMic = MIC_STATE_DISABLE
                            AudioRoomVoiceAdapter.closeMic()
                            // Only the audio-only branch enables the keyboard explicitly at game
                            // start.
                            for (bottomView in mViews) {
                                bottomView?.isEnableKeyboard(true)
                            }
                        }else {
                            //当是未接管语音信道和文字信道的游戏，全局开麦
                            stateGame = GAME_STATE_NORMAL
                        }
                        for (bottomView in mViews) {
                            AudioYaLogUtil.log("4 updateMic()")
                            bottomView?.updateMic()
                            AudioYaLogUtil.log("2 updateTextInput()")
                            bottomView?.updateTextInput()
                        }
                    }
                    // 进入游戏时 恢复分享按钮状态 或取消尚未开始的分享动画
                    if (shareAnimationIsShow) {
                        for (bottomView in mViews) {
                            bottomView?.updateShareStatus(false)
                            shareAnimationIsShow = false
                        }
                    } else {
                        HandlerUtil.removeRunnable(mShareStartAnimationRunnable)
                    }
                }

                // 上麦
                1014, 1015, 1017 -> {
                    // The payload's seat number is matched against wheatList, and a matched seat
                    // that is muted makes the handler return before push starts. If no seat
                    // matches, the mute check is skipped.
                    val downWheat = second as? SeatEntity
                    val wheatList = RoomEntity.get().wheatList
                    var targetSeat: SeatEntity? = null
                    for (seat in wheatList) {
                        if (seat?.number == downWheat?.number) {
                            targetSeat = seat
                            break
                        }
                    }
                    if (targetSeat != null) {
                        // 如果是被禁麦 不要开麦
                        if (targetSeat?.isMute == true) {
                            return
                        }
                    }

                    // Push starts for any seat that gets past the mute check. The mic is opened
                    // automatically only outside audio-taking games and only from
                    // MIC_STATE_DISABLE, so a mic in MIC_STATE_CLOSE stays closed.
                    AudioRoomVoiceAdapter.startPush()

                    // 正常不游戏 || 接管文字信道的游戏
                    if (stateGame == GAME_STATE_NORMAL || stateGame == GAME_STATE_TEXT) {
                        if (stateMic == MIC_STATE_DISABLE) {
                            stateMic = MIC_STATE_OPEN
                            // 自动开麦
                            AudioRoomVoiceAdapter.openMic()
                        }
                    }

                    for (bottomView in mViews) {
                        AudioYaLogUtil.log("6 updateMic()")
                        bottomView?.updateMic()
                    }
                }

                // 下麦
                1016, 1018 -> {
                    // Leaving the seat stops push and closes the mic whatever the game state.
                    stateMic = MIC_STATE_DISABLE
                    // 自动关麦
                    AudioRoomVoiceAdapter.stopPush()
                    AudioRoomVoiceAdapter.closeMic()

                    for (bottomView in mViews) {
                        AudioYaLogUtil.log("7 updateMic()")
                        bottomView?.updateMic()
                    }
                }
            }
        }
    }

    /**
     * Only refreshes the views; it does not call AudioRoomVoiceAdapter, so the actual mic is
     * unchanged here.
     */
    fun setMicState(state: Int) {
        stateMic = state
        for (bottomView in mViews) {
            bottomView?.updateMic()
        }
    }

    /**
     * Reads the user's own isMuteMic flag from RoomEntity, not stateMic.
     */
    fun isMute(): Boolean {
        val currentUserInfo = RoomEntity.get().currentUserInfo
        return currentUserInfo?.isMuteMic ?: false
    }

    /**
     * Game callback that is ignored unless the current game takes over text chat.
     */
    @JSSDK(name = "enableTextInput")
    fun enableTextInput(enable: Boolean) {
        if(stateGame == GAME_STATE_TEXT_MIC || stateGame == GAME_STATE_TEXT){
            for (mView in mViews) {
                mView?.isEnableKeyboard(enable)
            }
        }
    }

    /**
     * Game callback that applies only in audio-taking games and only to a seated user. enable
     * false from OPEN or CLOSE disables the mic, and enable true from DISABLE opens it; other
     * combinations do nothing. Views are refreshed before the mic call.
     */
    @JSSDK(name = "enableMic")
    fun enableMic(enable: Boolean) {
        if (stateGame == GAME_STATE_MIC || stateGame == GAME_STATE_TEXT_MIC) {
            val currentUserInfo = RoomEntity.get().currentUserInfo
            // 只有在麦上才可恢复麦
            if (currentUserInfo?.isOnSeat == true) {
                if (stateMic != MIC_STATE_DISABLE) {
                    if (!enable) {
                        stateMic = MIC_STATE_DISABLE
                        for (bottomView in mViews) {
                            AudioYaLogUtil.log("11 updateMic()")
                            bottomView?.updateMic()
                        }
                        AudioRoomVoiceAdapter.closeMic()
                    }
                } else {
                    if (enable) {
                        stateMic = MIC_STATE_OPEN
                        for (bottomView in mViews) {
                            AudioYaLogUtil.log("10 updateMic()")
                            bottomView?.updateMic()
                        }
                        AudioRoomVoiceAdapter.openMic()
                    }
                }
            }
        }
    }

    /**
     * Passes the game's text listener to the views attached now; views attached later do not
     * receive it.
     */
    @JSSDK(name = "textinput")
    fun setOnTextInputListener(onTextInput: OnTextInputListener) {
        for (mView in mViews) {
            mView?.setOnTextInputListener(onTextInput)
        }
    }

    /**
     * 发送消息
     */
    fun sendImMsg(text: String) {
        // Sends with an empty mention name.
        sendImMsg("", text)
    }

    /**
     * The result is only logged, and the click log is sent right after the request is issued,
     * without waiting for its outcome.
     */
    fun sendImMsg(atNickName: String?, text: String) {
        AudioRoomDataManager.sendImMsg(RoomEntity.get().roomId, text, atNickName, object : IDataListener {
            override fun onSuccess(any: Any) {
                LogUtils.d("TextInputDialog", "onSuccess $any")
            }

            override fun onFailed(error: String) {
                LogUtils.d("TextInputDialog", "onFailed $error")
            }
        })
        sendLogClick("input_clk")
    }

    private fun sendLogClick(name: String) {
        // A missing room type, entry or room id is logged as an empty string.
        val roomType = RoomEntity.get().voiceRoomType ?: ""
        val entry = RoomEntity.get().entry ?: ""
        val ext = LinkedList<android.util.Pair<String, String>>()
        ext.add(android.util.Pair("voiceroom_type", roomType))
        ext.add(android.util.Pair("entry", entry))
        ext.add(android.util.Pair("voiceroom_id", RoomEntity.get().roomId ?: ""))
        AudioRoomLogger.sendClickLog(name, "voice_prepare", "", ext)
    }

    fun sendCloseRoomInfoEvent() {
        EventBus.getDefault().post(MessageEvents().setType(MessageEvents.EVENT_CLOSE_ROOM_INFO))
    }

    /**
     * Finds the current user's seat by uk and stops at the first match. Muting saves stateMic into
     * mBeforeMuteState and disables the mic. Unmuting restores OPEN, reopening the mic, or CLOSE
     * from that snapshot, and leaves stateMic unchanged if the snapshot is DISABLE or null. A
     * matched seat whose isMute is null changes nothing.
     */
    private fun handleMuteMic(wheatList: ArrayList<SeatEntity>) {
        val currentUserInfo = RoomEntity.get().currentUserInfo
        currentUserInfo?.run {
            for (seat in wheatList) {
                val seatUser = seat.user
                if (seatUser != null && TextUtils.equals(uk, seatUser.uk)) {
                    seat.isMute?.let {
                        if (it) {
                            mBeforeMuteState = stateMic
                            if (stateMic == MIC_STATE_OPEN) {
                                AudioRoomVoiceAdapter.closeMic()
                            }
                            stateMic = MIC_STATE_DISABLE
                        } else {
                            if (mBeforeMuteState == MIC_STATE_OPEN) {
                                stateMic = MIC_STATE_OPEN
                                AudioRoomVoiceAdapter.openMic()
                            } else if (mBeforeMuteState == MIC_STATE_CLOSE) {
                                stateMic = MIC_STATE_CLOSE
                            }
                        }

                        for (mView in mViews) {
                            AudioYaLogUtil.log("9 updateMic()")
                            mView?.updateMic()
                        }
                    }
                    return
                }
            }
        }
    }

    /**
     * Reopens the mic only if stateMic is OPEN; onPause closes the mic without touching stateMic,
     * so this restores the earlier state.
     */
    fun onResume(activity: Activity) {
        if (stateMic == MIC_STATE_OPEN) {
            AudioRoomVoiceAdapter.openMic()
        }
        if (newsChatDialog == null) {
            newsChatDialog = AudioRoomNewsChatDialog.from(activity)
        }
    }

    fun onPause() {
        // 麦克风关闭
        AudioRoomVoiceAdapter.closeMic()
    }

    /**
     * Shows the dialog only if onResume has created it, yet hides the red dot on every view either
     * way.
     */
    fun showAudioRoomNewsChatDialog(activity: Activity) {
        newsChatDialog?.show()
        mViews.forEach {
            it?.updateNewsRedDotVisibility(false)
        }
    }

    /**
     * Fires once after the delay set in addObserver, marks the share button as animating, then
     * schedules the recover runnable after SHARE_RECOVER_TO_DEFAULT_AFTER_TIME.
     */
    private val mShareStartAnimationRunnable = Runnable {

        mViews.forEach {
            it?.updateShareStatus(true)
            shareAnimationIsShow = true
        }
        
        val recoverDelayTime = AudioRoomPreference.SHARE_RECOVER_TO_DEFAULT_AFTER_TIME
        HandlerUtil.postDelayed(mShareRecoverRunnable, recoverDelayTime)
    }

    /**
     * Returns the share button to its default look and clears the flag that the 1012 branch
     * checks.
     */
    private val mShareRecoverRunnable = Runnable {
        mViews.forEach {
            it?.updateShareStatus(false)
            shareAnimationIsShow = false
        }
    }
    
    companion object {

        /**
         * Game states record which channels the running game takes over, derived from
         * takeOverTextChat and takeOverAudioChat.
         */
        const val GAME_STATE_NORMAL = 0

        const val GAME_STATE_TEXT = 1

        const val GAME_STATE_MIC = 2

        const val GAME_STATE_TEXT_MIC = 3

        /**
         * DISABLE is the value set wherever the presenter forces the mic off (leaving a seat, a
         * seat mute, an audio-taking game); OPEN and CLOSE are the values that stateMicActive and
         * mBeforeMuteState save and restore.
         */
        const val MIC_STATE_DISABLE = 0

        const val MIC_STATE_OPEN = 1

        const val MIC_STATE_CLOSE = 2
    }

}
