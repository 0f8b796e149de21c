/*
 * Renders the audio room's bottom bar and turns its taps into presenter calls, voice adapter calls
 * and click logs. The bound presenter holds the mic, speaker and game states. Handlers change
 * those states, and the update methods read them back to redraw icons, text and layout. Tapping
 * the keyboard or the text area opens an inline text input. Its send callback goes either to the
 * presenter or to a listener set from outside. While the input is open the bar itself is
 * clickable, so a tap on it closes the input. A flag tracks whether the share icon should pulse,
 * so the pulse stops on detach and restarts on reattach.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.game.OnTextInputListener
import com.baidu.yiju.app.feature.audioroom.widget.contract.AudioRoomBottomContract
import com.baidu.yiju.app.feature.audioroom.widget.presenter.AudioRoomBottomPresenter
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.widget.TagView
import com.baidu.yiju.voice.AudioRoomVoiceAdapter
import java.util.LinkedList

class AudioRoomBottomView : FrameLayout, View.OnClickListener, AudioRoomBottomContract.BottomView {
    /**
     * Holds the layout inflated into this view by init; nothing else in this class reads it.
     */
    private var mRoot: View? = null

    /**
     * Set only by bindPresenter. Most handlers reach it with safe calls, but doClickSpeaker and
     * updateVoice use !! on it, so they need a bound presenter whose stateVoiceOpen is non-null.
     */
    private var mPresenter: AudioRoomBottomPresenter? = null

    private val mKeyboard: ImageView? by lazy {
        findViewById<ImageView>(R.id.audio_room_bottom_keyboard)
    }

    private val mFrTxt: FrameLayout? by lazy {
        findViewById<FrameLayout>(R.id.fr_txt)
    }

    private val mGamingInput: TextView? by lazy {
        findViewById<TextView>(R.id.audio_room_bottom_input)
    }

    private val mOpenWheat: View? by lazy {
        findViewById<View>(R.id.audio_room_bottom_open_wheat)
    }

    private val mOpenWheatIconRound: ImageView? by lazy {
        findViewById<ImageView>(R.id.audio_room_bottom_open_wheat_icon_round)
    }

    private val mOpenWheatIconStrip: ImageView? by lazy {
        findViewById<ImageView>(R.id.audio_room_bottom_open_wheat_icon_strip)
    }

    private val mOpenWheatText: TextView? by lazy {
        findViewById<TextView>(R.id.audio_room_bottom_open_wheat_text)
    }

    private val mVoiceOpen: ImageView? by lazy {
        findViewById<ImageView>(R.id.audio_room_bottom_voice_open)
    }

    private val mNewsOpen: ImageView? by lazy {
        findViewById<ImageView>(R.id.audio_room_bottom_news_open)
    }

    private val mShare: FrameLayout? by lazy {
        findViewById<FrameLayout>(R.id.audio_room_bottom_share)
    }

    private val mShareImg: ImageView? by lazy {
        findViewById<ImageView>(R.id.audio_room_bottom_share_img)
    }

    private val mMore: ImageView? by lazy {
        findViewById<ImageView>(R.id.audio_room_bottom_more)
    }

    /**
     * Assigned from outside; it is only shown, never hidden, here, and only when the text input
     * opens while roomMode is 2.
     */
    var mImpanelView: AudioRoomImPanelView? = null

    /**
     * Inline input that is shown over the bar. Each tap that opens it replaces its send callback,
     * so the route for the sent text is chosen at open time.
     */
    internal val vTextInput: TextInputView? by lazy {
        findViewById<TextInputView>(R.id.audio_room_bottom_text_input)
    }

    private val vNewsNum: TagView? by lazy {
        findViewById<TagView>(R.id.audio_room_bottom_news_num)
    }

    /**
     * Used for keyboard taps when stateGame is not 2. If it was never set, such a tap opens
     * nothing.
     */
    private var onTextInputListener: OnTextInputListener? = null

    /**
     * Remembers the requested share pulse state, so onAttachedToWindow can restart the animation
     * after a detach.
     */
    private var mShareAnimOn = false

    /**
     * Created once and reused. Both axes scale 1 → 1.6 → 1 every 1000 ms and repeat until
     * updateShareStatus(false) or a detach from the window cancels them.
     */
    private val mShareIconAnim by lazy {
        val animatorSet = AnimatorSet()

        val animatorX = ObjectAnimator.ofFloat(mShareImg, "scaleX", 1f, 1.6f, 1f)
        animatorX.repeatCount = ValueAnimator.INFINITE
        val animatorY = ObjectAnimator.ofFloat(mShareImg, "scaleY", 1f, 1.6f, 1f)
        animatorY.repeatCount = ValueAnimator.INFINITE

        animatorSet.setDuration(1000).playTogether(animatorX, animatorY)
        animatorSet
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        // Inflating with this as root attaches the layout directly, so the lazy findViewById
        // fields resolve against it.
        mRoot = inflate(context, R.layout.audio_room_bottom_view, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        mVoiceOpen?.isSelected = true

        vTextInput?.setSendText(context.getString(R.string.audio_room_text_send))

        // A tap on the bar outside its controls closes the text input and makes the bar
        // non-clickable again.
        setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                vTextInput?.visibility = View.GONE
                isClickable = false
            }
        }
        )

        // setOnClickListener marks the view clickable, so it is reset here. Otherwise the bar
        // would take taps before any input is open.
        isClickable = false

        // The keyboard starts disabled. It is enabled only by updateTextInput when stateGame is 2,
        // or by isEnableKeyboard(true).
        mKeyboard?.isEnabled = false
        initListener()
    }

    private fun initListener() {
        mKeyboard?.setOnClickListener(this)

        mFrTxt?.setOnClickListener(this)

        mOpenWheat?.setOnClickListener(this)

        mVoiceOpen?.setOnClickListener(this)

        mNewsOpen?.setOnClickListener(this)

        mShare?.setOnClickListener(this)

        mMore?.setOnClickListener(this)
    }

    /**
     * Falls back to 0 when there is no current user or the user has no identify value.
     */
    private fun getSelfIdentity(): Int {
        return RoomEntity.get().currentUserInfo?.identify ?: 0
    }


    override fun onClick(v: View?) {
        // Dispatch compares the clicked view by identity with each lazy child. Children not
        // registered in initListener never reach here.
        if (v == mKeyboard) {
            // Banned users get no reaction from the keyboard, the text area or the mic; the
            // speaker, news, share and more buttons still work.
            if (RoomEntity.get().currentUserInfo?.isBanned == true) {
                return
            }

            // With stateGame 2 the text goes to the presenter's IM send. Otherwise it goes to the
            // external listener, and only if one is set.
            if (mPresenter?.stateGame == 2) {
                vTextInput?.setOnTextInputListener { text: String ->
                    mPresenter?.sendImMsg(text)
                    vTextInput?.visibility = View.GONE
                    isClickable = false
                }
                vTextInput?.visibility = View.VISIBLE
                isClickable = true

                // The IM panel is shown only in room mode 2 and only on the presenter route; the
                // listener route never shows it.
                if (RoomEntity.get().roomMode == 2) {
                    mImpanelView?.visibility = View.VISIBLE
                }
            } else {
                onTextInputListener?.let {
                    vTextInput?.setOnTextInputListener { text: String ->
                        it.onTextInput(text)
                        vTextInput?.visibility = View.GONE
                        isClickable = false
                    }
                    vTextInput?.visibility = View.VISIBLE
                    isClickable = true
                }
            }
        } else if (v == mFrTxt) {
            // The text area always routes to the presenter, whatever stateGame is.
            if (RoomEntity.get().currentUserInfo?.isBanned == true) {
                return
            }

            vTextInput?.setOnTextInputListener { text: String ->
                mPresenter?.sendImMsg(text)
                vTextInput?.visibility = View.GONE
                isClickable = false
            }
            vTextInput?.visibility = View.VISIBLE
            if (RoomEntity.get().roomMode == 2) {
                mImpanelView?.visibility = View.VISIBLE
            }
            isClickable = true
        } else if (v == mOpenWheat) {
            if (RoomEntity.get().currentUserInfo?.isBanned == true) {
                return
            }
            doClickMic()
        } else if (v == mVoiceOpen) {
            doClickSpeaker()
        } else if (v == mNewsOpen) {
            // The dialog needs an Activity. When the context is not one, only message_icon_clk is
            // logged. Otherwise more_news_icon_clk is logged first, then message_icon_clk.
            val activity = context as? Activity
            if (activity != null) {
                mPresenter?.showAudioRoomNewsChatDialog(activity)
                sendLogClick("more_news_icon_clk")
            }
            sendLogClick("message_icon_clk")
        } else if (v == mShare) {
            onClickShare()
        } else if (v == mMore) {
            // Nothing happens until the presenter has a room id and the context is an Activity.
            // The dialog gets that id plus the user's identity from getSelfIdentity.
            val roomId = mPresenter?.mRoomId
            if (roomId != null) {
                val activity = context as? Activity
                if (activity != null) {
                    AudioRoomMoreDialog.from(activity).apply(roomId, getSelfIdentity()).show()
                    sendLogClick("more_icon_clk")
                }

            }
        }
    }

    private fun onClickShare() {
        // The share command stored on RoomEntity is handed straight to SchemeBuilder; the click is
        // logged after navigation is started.
        val schemeBuilder = SchemeBuilder(RoomEntity.get().shareCmd)
        schemeBuilder.go(context)
        sendLogClick("share_clk")
    }

    private fun doClickSpeaker() {
        // Reads the old state before toggling. For example, if stateVoiceOpen is true, the speaker
        // closes, mute_clk is logged and the state becomes false. The icon is not redrawn here;
        // that is left to updateVoice.
        val cmd = if (mPresenter?.stateVoiceOpen!!) {
            AudioRoomVoiceAdapter.closeSpeaker()
            "mute_clk"
        } else {
            AudioRoomVoiceAdapter.openSpeaker()
            "unmute_clk"
        }
        sendLogClick(cmd)
        mPresenter?.let {
            it.stateVoiceOpen = !it.stateVoiceOpen!!
        }
    }

    private fun doClickMic() {
        // mic state: 0 = not allowed, 1 = open, 2 = closed
        val stateMic = mPresenter?.stateMic
        // With a null presenter stateMic is null; it matches no branch and the tap does nothing.
        if (stateMic == 0) {
            MToast.showToastMessage("当前不能开麦")
            return
        }

        // Here 2 opens and 1 closes. The presenter's stateMicActive and mic state are written, and
        // setMicState updates every bottom view.
        when (stateMic) {
            2 -> {
                mPresenter?.stateMicActive = 1
                mPresenter?.setMicState(1)
                AudioRoomVoiceAdapter.openMic()
                sendLogClick("open_mac_clk")
            }
            1 -> {
                mPresenter?.stateMicActive = 2
                mPresenter?.setMicState(2)
                AudioRoomVoiceAdapter.closeMic()
                sendLogClick("close_mac_clk")
            }
            else -> {
            }
        }
    }

    /**
     * Missing values become empty strings. push puts a pair at the front and add puts it at the
     * end, so the list ends as voiceroom_type, game_id, entry, voiceroom_id.
     */
    private fun sendLogClick(value: String) {
        val voiceRoomType = RoomEntity.get().voiceRoomType ?: ""
        val fromSource = RoomEntity.get().entry ?: ""
        val roomId = RoomEntity.get().roomId ?: ""
        val gameId = RoomEntity.get().currentGameInfo?.gameId ?: ""
        val params = LinkedList<Pair<String, String>>()
        params.push(Pair("entry", fromSource))
        params.add(Pair("voiceroom_id", roomId))
        params.push(Pair("game_id", gameId))
        params.push(Pair("voiceroom_type", voiceRoomType))
        AudioRoomLogger.sendClickLog(value, "voice_prepare", "", params)
    }

    override fun updateVoice() {
        // Chooses the speaker icon from the presenter's current stateVoiceOpen.
        if (mPresenter?.stateVoiceOpen!!) {
            mVoiceOpen?.setImageResource(R.drawable.audio_room_bottom_voice_open)
        } else {
            mVoiceOpen?.setImageResource(R.drawable.audio_room_bottom_voice_close)
        }
    }

    override fun updateMic() {
        // The first block picks icons and text from stateMic. The second block then lays out by
        // stateGame, and its stateGame 0 branch blanks the text set here, so the order of the two
        // blocks matters.
        when (mPresenter?.stateMic) {
            0 -> {
                mOpenWheatIconRound?.setImageResource(R.drawable.icon_audio_room_bottom_wheat_round_disabled)
                mOpenWheatIconStrip?.setImageResource(R.drawable.icon_audio_room_bottom_wheat_strip_disabled)
                mOpenWheatText?.text = context.getString(R.string.click_open_wheat)
                mOpenWheatText?.alpha = 0.3f
            }
            1 -> {
                mOpenWheatIconRound?.setImageResource(R.drawable.icon_audio_room_bottom_wheat_round_open)
                mOpenWheatIconStrip?.setImageResource(R.drawable.icon_audio_room_bottom_wheat_strip_open)
                mOpenWheatText?.text = context.getString(R.string.click_close_wheat)
                mOpenWheatText?.alpha = 1f
            }
            2 -> {
                mOpenWheatIconRound?.setImageResource(R.drawable.icon_audio_room_bottom_wheat_round_close)
                mOpenWheatIconStrip?.setImageResource(R.drawable.icon_audio_room_bottom_wheat_strip_close)
                mOpenWheatText?.text = context.getString(R.string.click_open_wheat)

                mOpenWheatText?.alpha = 1f
            }
            else -> {

            }
        }

        when (mPresenter?.stateGame) {
            2 -> {
                // Game states 1, 2 and 3 let the mic button take weight 1 and show the strip icon.
                // Only state 0 shrinks it to its content and shows the round icon.
                var layoutParams = mOpenWheat?.layoutParams as? LinearLayout.LayoutParams
                layoutParams?.weight = 1f

                mOpenWheatIconRound?.visibility = View.GONE
                mOpenWheatIconStrip?.visibility = View.VISIBLE
            }
            1 -> {
                var layoutParams = mOpenWheat?.layoutParams as? LinearLayout.LayoutParams
                layoutParams?.weight = 1f

                mOpenWheatIconRound?.visibility = View.GONE
                mOpenWheatIconStrip?.visibility = View.VISIBLE
            }
            3 -> {
                var layoutParams = mOpenWheat?.layoutParams as? LinearLayout.LayoutParams
                layoutParams?.weight = 1f

                mOpenWheatIconRound?.visibility = View.GONE
                mOpenWheatIconStrip?.visibility = View.VISIBLE
            }
            0 -> {
                var layoutParams = mOpenWheat?.layoutParams as? LinearLayout.LayoutParams
                layoutParams?.width = LinearLayout.LayoutParams.WRAP_CONTENT
                layoutParams?.weight = 0f

                mOpenWheatText?.text = ""
                mOpenWheatIconRound?.visibility = View.VISIBLE
                mOpenWheatIconStrip?.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun updateTextInput() {
        // Only state 2 enables the keyboard; states 1 and 3 show it but leave its enabled state
        // unchanged. State 0 swaps it for the text area.
        when (mPresenter?.stateGame) {
            2 -> {
                mKeyboard?.visibility = View.VISIBLE
                mKeyboard?.isEnabled = true
                mFrTxt?.visibility = View.GONE
            }
            1 -> {
                mKeyboard?.visibility = View.VISIBLE
                mFrTxt?.visibility = View.GONE
            }
            3 -> {
                mKeyboard?.visibility = View.VISIBLE
                mFrTxt?.visibility = View.GONE
            }
            0 -> {
                mKeyboard?.visibility = View.GONE
                mFrTxt?.visibility = View.VISIBLE
            }
            else -> {
            }
        }
    }

    override fun updateInputTv(isBanned: Boolean) {
        // The hint text and the text color both switch on the ban flag.
        var message = context.getString(if (isBanned) R.string.ban_chat else R.string.im_input)
        mGamingInput?.text = message

        var color = context.resources.getColor(if (isBanned) R.color.color_FFFFFF_30 else R.color.color_FFFFFF)
        mGamingInput?.setTextColor(color)
    }

    override fun isEnableKeyboard(enable: Boolean) {
        mKeyboard?.isEnabled = enable
    }

    override fun sendMessage(nickName: String?) {
        // Pre-fills the dialog with a mention. For example, nickName "Ann" gives "@Ann ", and a
        // null or empty name gives an empty prefix. The nick name is passed along with the typed
        // text.
        val at = if (!TextUtils.isEmpty(nickName)) {
            "@$nickName "
        } else {
            ""
        }
        val inputDialog = TextInputDialog(context)
        inputDialog.sendText(context.getString(R.string.audio_room_text_send))
                .originalText(at)
                .onTextInput { text -> mPresenter?.sendImMsg(nickName, text) }
                .setBackgroundTransparent()
                .show()
    }

    override fun bindPresenter(presenter: AudioRoomBottomContract.BottomPresenter) {
        // The cast means any other BottomPresenter implementation throws ClassCastException here.
        mPresenter = presenter as AudioRoomBottomPresenter
    }

    override fun setVisible(visible: Int) {
        visibility = visible
    }

    override fun setOnTextInputListener(onTextInput: OnTextInputListener) {
        this.onTextInputListener = onTextInput
    }

    override fun updateShareStatus(isToAnim: Boolean) {
        // The flag is stored first, so a later attach or detach follows the latest request even
        // when the icon is off screen.
        mShareAnimOn = isToAnim
        if (isToAnim) {
            mShareImg?.setImageResource(R.drawable.audio_room_bottom_share_anim)
            mShareIconAnim.start()
        } else {
            mShareIconAnim.cancel()
            mShareImg?.setImageResource(R.drawable.audio_room_bottom_share_common)
        }
    }

    override fun updateNewsRedDotVisibility(visible: Boolean) {
        vNewsNum?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A display log is sent on every attach, not only the first one.
        AudioRoomLogger.sendLog("display", "message_icon_show", "voice_prepare", "2740", null)
        // Restarts the pulse that onDetachedFromWindow cancelled, as long as sharing is still
        // marked active.
        if (mShareAnimOn) {
            mShareIconAnim.start()
        }
    }

    override fun onDetachedFromWindow() {
        // The animation is cancelled before super so it does not keep running on a detached view;
        // mShareAnimOn is kept for the next attach.
        if (mShareAnimOn) {
            mShareIconAnim.cancel()
        }
        super.onDetachedFromWindow()
    }
}
