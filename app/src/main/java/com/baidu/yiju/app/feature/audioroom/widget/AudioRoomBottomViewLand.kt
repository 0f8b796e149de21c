/*
 * Landscape bottom bar with a microphone toggle and a speaker toggle that work against state held
 * by a bound AudioRoomBottomPresenter. A click reads the presenter's state, switches the audio
 * through AudioRoomVoiceAdapter, sends a click log built from the current RoomEntity, and writes
 * the new state back to the presenter; updateVoice and updateMic redraw the icons from that same
 * state. bindPresenter must run before any speaker click or updateVoice call, since both throw
 * NullPointerException when no presenter is set. The text input, share and red-dot callbacks of
 * the contract do nothing here.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.game.OnTextInputListener
import com.baidu.yiju.app.feature.audioroom.widget.contract.AudioRoomBottomContract
import com.baidu.yiju.app.feature.audioroom.widget.presenter.AudioRoomBottomPresenter
import com.baidu.yiju.voice.AudioRoomVoiceAdapter

import java.util.LinkedList

/**
 * 语音房间-底部栏组件
 */
class AudioRoomBottomViewLand : FrameLayout, View.OnClickListener, AudioRoomBottomContract.BottomView {
    private var mPresenter: AudioRoomBottomPresenter? = null

    /**
     * Resolved on first use, which happens only after init has inflated the layout; any access
     * before inflation would find no view.
     */
    private val mOpenWheatIconRound: ImageView? by lazy {
        findViewById<ImageView>(R.id.audio_room_bottom_open_wheat_icon_round_land)
    }
    private val mVoiceOpen: ImageView by lazy {
        findViewById<ImageView>(R.id.audio_room_bottom_voice_open_land)
    }

    private var mRoot: View? = null

    constructor(context: Context): super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        mRoot = View.inflate(context, R.layout.audio_room_bottom_view_land, this)
        this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The speaker button starts selected; its icon is drawn separately by updateVoice.
        mVoiceOpen?.isSelected = true
        initListener()
    }

    private fun initListener() {
        mOpenWheatIconRound?.setOnClickListener(this)
        mVoiceOpen.setOnClickListener(this)
    }

    override fun setVisible(visible: Int) {
        this.visibility = visible
    }

    private fun getSelfIdentity() : Int {
        return RoomEntity.get().currentUserInfo?.identify ?: 0
    }

    override fun onClick(v: View?) {
        if (v == mOpenWheatIconRound) {
            // The return inside let leaves onClick itself, because let is inline, so a banned
            // user's mic click does nothing at all.
            RoomEntity.get().currentUserInfo?.let { selfInfo ->
                if (selfInfo.isBanned) {
                    return
                }
            }
            doClickMic()
        } else if (v == mVoiceOpen) {
            doClickSpeaker()
        }
    }

    private fun doClickSpeaker() {
        // Throws when no presenter is bound or its state is null, so the speaker is never switched
        // without a known current state.
        val stateVoiceOpen = mPresenter?.stateVoiceOpen ?: throw NullPointerException()
        var logName = ""
        if (!stateVoiceOpen) {
            AudioRoomVoiceAdapter.openSpeaker()
            logName = "unmute_clk"
        } else {
            AudioRoomVoiceAdapter.closeSpeaker()
            logName = "mute_clk"
        }

        sendLogClick(logName)
        // The flip comes after the adapter call and the log, so the log name reflects the state
        // before the click: open becomes closed with mute_clk, and closed becomes open with
        // unmute_clk.
        mPresenter?.let {
            val stateVoice = it.stateVoiceOpen ?: throw NullPointerException()
            it.stateVoiceOpen = !stateVoice
        }
    }

    private fun doClickMic() {

        // State 0 only shows a toast and changes nothing; 1 and 2 swap with each other, and both
        // stateMicActive and setMicState receive the new value before the adapter call. A null
        // state, from an unbound presenter, matches no branch and is ignored.
        val stateMic = mPresenter?.stateMic
        when (stateMic) {
            0 -> MToast.showToastMessage("当前不能开麦")
            1 -> {
                mPresenter?.stateMicActive = 2
                mPresenter?.setMicState(2)
                AudioRoomVoiceAdapter.closeMic()
                sendLogClick("close_mac_clk")
            }
            2 -> {
                mPresenter?.stateMicActive = 1
                mPresenter?.setMicState(1)
                AudioRoomVoiceAdapter.openMic()
                sendLogClick("open_mac_clk")
            }
        }
    }

    private fun sendLogClick(value: String) {
        val voiceroomType = RoomEntity.get().voiceRoomType ?: ""
        val entry = RoomEntity.get().entry ?: ""
        val voiceRoomId = RoomEntity.get().roomId ?: ""
        // push inserts at the head and add at the tail, so the final order is voiceroom_type,
        // entry, voiceroom_id; missing room values are sent as empty strings.
        val aspectLinkedMap = LinkedList<Pair<String, String>>()
        aspectLinkedMap.push(Pair<String, String>("entry", entry))
        aspectLinkedMap.add(Pair<String, String>("voiceroom_id", voiceRoomId))
        aspectLinkedMap.push(Pair<String, String>("voiceroom_type", voiceroomType))
        AudioRoomLogger.sendClickLog(
                value, "voice_prepare",
                "",
                aspectLinkedMap)
    }

    override fun updateVoice() {
        val stateVoiceOpen = mPresenter?.stateVoiceOpen ?: throw NullPointerException()
        if (stateVoiceOpen) {
            mVoiceOpen.setImageResource(R.drawable.audio_room_voice_open_land)
        } else {
            mVoiceOpen.setImageResource(R.drawable.audio_room_voice_close_land)
        }
    }

    /**
     * Uses the same codes as doClickMic: 0 draws the disabled icon, 1 the open icon and 2 the
     * closed icon; any other value or a missing presenter leaves the icon unchanged.
     */
    override fun updateMic() {
        val stateMic = mPresenter?.stateMic
        when (stateMic) {
            0 -> mOpenWheatIconRound?.setImageResource(R.drawable.audio_room_mic_disable_land)
            1 -> mOpenWheatIconRound?.setImageResource(R.drawable.audio_room_mic_open_land)
            2 -> mOpenWheatIconRound?.setImageResource(R.drawable.audio_room_mic_close_land)
        }
    }

    /**
     * The cast throws ClassCastException for any BottomPresenter that is not an
     * AudioRoomBottomPresenter, because the click handlers read its stateVoiceOpen, stateMic and
     * stateMicActive members.
     */
    override fun bindPresenter(presenter: AudioRoomBottomContract.BottomPresenter) {
        mPresenter = presenter as AudioRoomBottomPresenter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    //landscape do nothing with below
    override fun updateInputTv(isBanned: Boolean) {}
    override fun isEnableKeyboard(enable: Boolean) {}
    override fun sendMessage(nickName: String?) {}
    override fun updateShareStatus(isToAnim: Boolean) {}
    override fun setOnTextInputListener(onTextInput: OnTextInputListener) {}
    override fun updateNewsRedDotVisibility(visible: Boolean) {}
    override fun updateTextInput() {}
}
