/*
 * Shows the room header, made of the info view, the member count, the audience avatars and a close
 * button, all filled from the shared RoomEntity singleton. bindData pulls the current snapshot.
 * update then receives later changes as (code, payload) pairs while the view is observing
 * RoomEntity between attach and detach. Tapping the count or the audience list opens an
 * online-user dialog and may send a click log. The close tap goes to the listener given to
 * bindListener and does nothing until one is set.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger
import com.baidu.yiju.app.feature.audioroom.entity.BaseUserEntity
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.factory.UserListUserFactory
import com.baidu.yiju.app.feature.audioroom.listener.IAudioRoomTopViewListener
import com.baidu.yiju.app.feature.audioroom.manager.UserListDataLoader
import com.baidu.yiju.utils.UiUtil
import com.baidu.yiju.utils.Utils
import java.util.LinkedList
import java.util.Observable
import java.util.Observer

/**
 * 房间头部，包括房间信息，在线人数和观众列表等
 */
class AudioRoomTopView : LinearLayout, View.OnClickListener, Observer {

    private var mRoot: View? = null
    private var mListener: IAudioRoomTopViewListener? = null
    /**
     * A new dialog replaces this on every open; it is kept so that update can dismiss the one
     * currently showing.
     */
    private var mUserListWithLoadingDialog: UserListWithLoadingDialog? = null //点击在线人数或观众列表时弹出的在线用户列表
    /**
     * These lazy lookups search the inflated layout, so they must not be read before init inflates
     * it; an earlier read would cache null or fail for the non-null types.
     */
    private val mInfoView: AudioRoomInfoView? by lazy {
        findViewById(R.id.room_info_view)
    }
    private val mCloseIcon: ImageView by lazy {
        findViewById(R.id.icon_room_close)
    }
    private val mMemberCountTv: TextView? by lazy {
        findViewById(R.id.room_member_count)
    }
    private val mAudienceListView: AudienceListView by lazy {
        findViewById(R.id.audience_list)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    /**
     * 获取自己的身份
     */
    private val selfIdentity: Int
        get() {
            // Falls back to 0 when there is no current user info.
            val currentUserInfo = RoomEntity.get().currentUserInfo
            return currentUserInfo?.identify ?: 0
        }

    /**
     * Every constructor calls this after super; inflating must come before initListener because
     * that method reads the lazy views.
     */
    fun init() {
        mRoot = inflate(context, R.layout.audio_room_top_view, this)
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setPadding(
            UiUtil.dip2px(context, 12f), 0, UiUtil.dip2px(
                context, 10f
            ), 0
        )
        initListener()
    }

    private fun initListener() {
        // Widens the close icon's touch area by 10 dp before its click listener is attached.
        UiUtil.expandHHotArea(context, mCloseIcon, 10f)
        mCloseIcon.setOnClickListener(this)
        // The !! requires the layout to contain room_member_count.
        mMemberCountTv!!.setOnClickListener(this)
        mAudienceListView.setOnClickListener(this)
    }

    fun bindData() {
        mInfoView?.bindData()
        updateMemberCount(RoomEntity.get().totalUserCount)
        updateAudience(RoomEntity.get().audienceList)
        // The view becomes visible only here, after the first snapshot has been bound.
        visibility = VISIBLE
    }

    fun bindListener(listener: IAudioRoomTopViewListener) {
        mListener = listener
    }

    /**
     * 更新房间总人数
     *
     * @param count
     */
    private fun updateMemberCount(count: Int?) {
        // The count is converted to text and placed into the member_count string's placeholder, so
        // 12 is shown inside that resource's wording as "12".
        mMemberCountTv?.text = context.getString(R.string.member_count, count.toString())
    }

    /**
     * 更新观众头像列表显示
     *
     */
    private fun updateAudience(audiences: ArrayList<BaseUserEntity>) {
        mAudienceListView.setData(audiences)
    }

    /**
     * 房间信息更新，比如房间名等
     */
    private fun updateRoomInfo() {
        mInfoView?.bindData()
    }

    override fun onClick(v: View?) {
        // Taps that isFastDoubleClick reports as too quick are dropped, so a burst of taps yields
        // one dialog or one close event.
        if (Utils.isFastDoubleClick()) {
            return
        }
        when (v) {
            mCloseIcon -> {
                mListener?.onClickClose()
            }
            mMemberCountTv, mAudienceListView -> {
                showUserListDialog()
            }
        }
    }

    private fun showUserListDialog() {
        val context = context
        // Each tap builds a fresh dialog with its own data loader; the button producer labels only
        // users who are on a seat and returns an empty string for everyone else.
        mUserListWithLoadingDialog = UserListWithLoadingDialog(context).setTitle(context.getString(R.string.online_user))
            .setBtnTextProducer(object : UserListUserFactory.BtnTextProducer {
                override fun produceBtnText(user: BaseUserEntity): String {
                    var btnText = ""
                    if (user.isOnSeat) {
                        btnText = context.getString(R.string.on_wheat)
                    }
                    return btnText
                }

                override fun setBtnStyle(btn: TextView?) {
                    // Styling is applied only to a button that exists and is visible.
                    if (btn != null && btn.visibility == VISIBLE) {
                        btn.setBackgroundResource(R.drawable.bg_onseat_btn)
                        btn.setTextColor(Color.parseColor("#4D000000"))
                    }
                }
            }).setDataLoader(UserListDataLoader())
        mUserListWithLoadingDialog?.show()
        val roomId = RoomEntity.get().roomId
        // The dialog is shown either way, but the click log is sent only when room id, current
        // game info and game id are all non-null.
        if (roomId != null) {
            val gameInfo = RoomEntity.get().currentGameInfo
            if (gameInfo != null) {
                val gameId = gameInfo.gameId
                if (gameId != null) {
                    val params: LinkedList<Pair<String, String>> =
                        LinkedList<Pair<String, String>>()
                    // push inserts at the head, so the final list order is game_id first, then
                    // voiceroom_id.
                    params.push(Pair<String, String>("voiceroom_id", roomId))
                    params.push(Pair<String, String>("game_id", gameId))
                    AudioRoomLogger.sendLog(
                        "click",
                        "views_clk",
                        "voice_prepare",
                        "2742",
                        params
                    )
                }
            }
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        // A null arg is ignored; any other arg must be a kotlin.Pair with an Int first, which is
        // written out in full because android.util.Pair is imported here. Codes not listed below
        // have no effect.
        if (null == arg) {
            return
        }
        val obj = arg as kotlin.Pair<Int, Any?>
        when (obj!!.first) {
            // 观众列表更新
            1001 -> {
                updateAudience(obj.second as ArrayList<BaseUserEntity>)
            }
            // 房间总人数更新
            9001 -> {
                updateMemberCount(obj.second as Int)
            }
            // 关闭在线用户列表
            1021 -> if (mUserListWithLoadingDialog != null && mUserListWithLoadingDialog!!.isShowing) {
                mUserListWithLoadingDialog!!.dismiss()
            }
            // 房间信息更新
            1005 -> {
                updateRoomInfo()
            }
            // 游戏选择变化
            1012, 1013, 1023 -> {
                updateGameSelect()
            }
            // 收藏状态变化
            9006 -> updateCollect()
        }
    }

    private fun updateGameSelect() {
        mInfoView?.updateGameSelect()
    }

    private fun updateCollect() {
        mInfoView?.updateCollect()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observing only while attached stops RoomEntity from holding and updating a view that is
        // off screen; onDetachedFromWindow removes the observer again.
        RoomEntity.get().addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RoomEntity.get().deleteObserver(this)
    }
}
