/*
 * A header card for an audio room that shows the room ID, title, cover, current game mode and a
 * collect button, all read from the shared RoomEntity singleton. After construction, bindData
 * fills every part and makes the card visible; updateGameSelect and updateCollect can also be
 * called on their own to refresh those parts. Taps on the views go through one onClick handler.
 * That handler opens the game chooser, sends a collect request through AudioRoomDataManager, or
 * opens the room info dialog, and sends a click log for each.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager
import com.baidu.yiju.app.widget.HyperellipticView
import com.baidu.yiju.app.widget.view.LimitTextView
import com.baidu.yiju.utils.UiUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

import common.ui.widget.MyImageView

import java.util.LinkedList

class AudioRoomInfoView : LinearLayout, View.OnClickListener {

    /**
     * The lazy lookups only find their views once init has inflated the layout into this view, so
     * nothing may read them before that.
     */
    private val mIdTv by lazy {
        this@AudioRoomInfoView.findViewById<TextView>(R.id.room_id)
    }
    private val mRoomTitleTv by lazy {
        this@AudioRoomInfoView.findViewById<LimitTextView>(R.id.room_title)
    }
    private val mSelectGameLayout by lazy {
        this@AudioRoomInfoView.findViewById<LinearLayout>(R.id.game_select_layout)
    }
    private val mSelectGameArrow by lazy {
        this@AudioRoomInfoView.findViewById<MyImageView>(R.id.game_select_arrow)
    }
    private val mGameTitleTv by lazy {
        this@AudioRoomInfoView.findViewById<LimitTextView>(R.id.game_title)
    }
    private val mCollect by lazy {
        this@AudioRoomInfoView.findViewById<MyImageView>(R.id.room_collect)
    }
    private val mCover by lazy {
        this@AudioRoomInfoView.findViewById<HyperellipticView>(R.id.room_cover)
    }

    private var mRoot: View? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        init()
    }

    fun init() {
        // Inflating must happen before initListener, because it is the first code to read the lazy
        // views.
        mRoot = View.inflate(context, R.layout.audio_room_info_view, this)
        initListener()
        mCover.setAccuracy(10f)
    }

    private fun initListener() {
        // Makes the collect icon's touch area larger so the small icon is easier to tap.
        UiUtil.expandHHotArea(context, mCollect, 10F)
        mCollect?.setOnClickListener(this)
        mSelectGameLayout?.setOnClickListener(this)
        mCover?.setOnClickListener(this)
        mRoomTitleTv?.setOnClickListener(this)
        mIdTv?.setOnClickListener(this)
    }

    fun bindData() {
        setRoomInfo()
        setSimpleDrawView(mCover, RoomEntity.get().roomIcon)
        updateGameSelect()
        updateCollect()
        visibility = View.VISIBLE
    }

    private fun setRoomInfo() {
        mIdTv?.let {
            it.text = "ID:" + RoomEntity.get().displayRoomId
        }
        mRoomTitleTv?.let {
            // The length limit is set before the content so the room name is cut to at most 6
            // units.
            it.setMaxLength(6)
        }
        mRoomTitleTv?.let {
            it.setContent(RoomEntity.get().roomName)
        }
    }

    /**
     * The collect button shows only when roomType is 1, the room is not yet collected and identify
     * equals 0. For example, roomType 1, isCollected false and identify 0 give VISIBLE. A null
     * currentUserInfo makes identify null, so the button is hidden.
     */
    fun updateCollect() {
        val isOpen = RoomEntity.get().roomType == 1
        val isCollect = RoomEntity.get().currentUserInfo?.isCollected ?: false
        val isHomeOwner = RoomEntity.get().currentUserInfo?.identify == 0
        mCollect?.let {
            it.visibility = if (isCollect || !isHomeOwner || !isOpen) View.GONE else View.VISIBLE
        }
    }

    /**
     * When roomMode is 1, only identify 1 may switch. Otherwise switching also needs gameStatus
     * other than 2 and roomType 1. For example, identify 1 with gameStatus 2 is disabled. A null
     * currentGameInfo gives a null status, which counts as not 2.
     */
    fun updateGameSelect() {
        //识别身份: 房主
        val isHomeOwner = RoomEntity.get().currentUserInfo?.identify == 1
        if (RoomEntity.get().roomMode == 1) {
            isCanSwitchMode(isHomeOwner)
        } else {
            //游戏房: 等待状态 & 救援专用
            val isWaitGameState = RoomEntity.get().currentGameInfo?.gameStatus != 2
            val isSaveRoom = RoomEntity.get().roomType == 1
            isCanSwitchMode(isHomeOwner && isWaitGameState && isSaveRoom)
        }
        mGameTitleTv?.setMaxLength(5)
        mGameTitleTv?.setContent(RoomEntity.get().roomModeText)
        // A null or empty mode text hides the whole game selector, whatever its enabled state is.
        mSelectGameLayout?.visibility = if (TextUtils.isEmpty(RoomEntity.get().roomModeText)) View.GONE else View.VISIBLE
    }

    /**
     * Both branches set the same four properties, so each call fully replaces the state left by
     * the one before.
     */
    private fun isCanSwitchMode(isCanSwitch: Boolean) {
        if (isCanSwitch) {
            mSelectGameLayout?.isClickable = true
            mSelectGameLayout?.setBackgroundResource(R.drawable.bg_game_title_enable)
            mSelectGameArrow?.visibility = View.VISIBLE
            mGameTitleTv?.isEnabled = true
        } else {
            mSelectGameLayout?.isClickable = false
            mSelectGameLayout?.setBackgroundResource(R.drawable.bg_game_title_disable)
            mSelectGameArrow?.visibility = View.GONE
            mGameTitleTv?.isEnabled = false
        }
    }

    /**
     * Animated images start playing on their own once loaded. A null view is skipped, and the
     * controller is still built.
     */
    private fun setSimpleDrawView(simpleDraweeView: SimpleDraweeView?, url: String?) {

        val controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(url)
                .build()

        simpleDraweeView?.apply {
            this.controller = controller
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            mSelectGameLayout -> {
                // The chooser dialog opens even when the IDs are missing. Only the log needs both
                // of them.
                GameChooseDialog(context).show()
                val roomId = RoomEntity.get().roomId
                val gameId = RoomEntity.get().currentGameInfo?.gameId
                if (roomId != null && gameId != null) {
                    val params = LinkedList<Pair<String, String>>()
                    // LinkedList.push adds at the head, so the list ends up ordered game_id first,
                    // then voiceroom_id.
                    params.push(Pair("voiceroom_id", roomId))
                    params.push(Pair("game_id", gameId))
                    AudioRoomLogger.sendLog("click","changeroomtype_clk","voice_prepare","2742", params)
                }
            }
            mCollect -> {
                doClickCollect()
            }
            mCover, mRoomTitleTv, mIdTv -> {
                doClickInfo()
            }
        }
    }

    private fun doClickInfo() {
        // Taps do nothing at all when roomType is 2: no dialog and no log.
        if (RoomEntity.get().roomType != 2) {
            (context as? Activity)?.let { activity ->
                RoomEntity.get().roomId?.let {
                    // The dialog needs an Activity context and a non-null room ID. identify falls
                    // back to 0 when there is no user info.
                    RoomInfoDialog.from(activity)
                        .apply(it, RoomEntity.get().currentUserInfo?.identify ?: 0)
                        .show()
                }
            }
            val roomId = RoomEntity.get().roomId
            val gameId = RoomEntity.get().currentGameInfo?.gameId
            if (roomId != null && gameId != null) {
                val params = LinkedList<Pair<String, String>>()
                params.push(Pair("voiceroom_id", roomId))
                params.push(Pair("game_id", gameId))
                AudioRoomLogger.sendLog("click","roominfo_clk","voice_prepare","2742", params)
            }
        }
    }

    private fun doClickCollect() {
        // The log is sent before the request, so it is recorded whether or not the collect call
        // succeeds.
        sendCollectRoomLog()
        AudioRoomDataManager.collect(RoomEntity.get().roomId, "1", object: IDataListener {
            override fun onSuccess(any: Any) {
                // After a successful collect, only the button is hidden here. A later
                // updateCollect decides again from RoomEntity.
                mCollect?.let {
                    it.visibility = View.GONE
                }
            }
            override fun onFailed(error: String) {
                MToast.showToastMessage(error)
            }
        })
    }

    fun sendCollectRoomLog() {
        // A null room ID becomes an empty string, so this log is always sent, unlike the click
        // logs above.
        val roomId = RoomEntity.get().roomId ?: ""
        val params = LinkedList<Pair<String, String>>()
        params.push(Pair("voiceroom_id", roomId))
        AudioRoomLogger.sendClickLog("room_collect_clk","voice_prepare","", params)
    }
}
