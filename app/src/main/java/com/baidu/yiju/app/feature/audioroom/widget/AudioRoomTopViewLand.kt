/*
 * Landscape version of the room header, showing room info and member count and forwarding the
 * close tap, with no audience list or user dialog. bindData pulls the current RoomEntity snapshot.
 * update applies later room-info and member-count changes while the view is attached, and each one
 * is logged.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.baidu.hao123.framework.utils.LogUtils
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.listener.IAudioRoomTopViewListener
import com.baidu.yiju.utils.UiUtil
import com.baidu.yiju.utils.Utils
import java.util.Observable
import java.util.Observer

/**
 * 房间头部，包括房间信息和在线人数等
 */
class AudioRoomTopViewLand : LinearLayout, View.OnClickListener, Observer {

    private var mRoot: View? = null
    private var mListener: IAudioRoomTopViewListener? = null
    private val mInfoView: AudioRoomInfoViewLand? by lazy {
        findViewById(R.id.room_info_view)
    }
    private val mCloseIcon: ImageView by lazy {
        findViewById(R.id.icon_room_close)
    }
    private val mMemberCountTv: TextView? by lazy {
        findViewById(R.id.room_member_count)
    }
    /**
     * Public so callers can reach the landscape bottom bar inside this layout; it is null if the
     * layout lacks bottom_view_land.
     */
    val mBottomView: AudioRoomBottomViewLand? by lazy {
        findViewById(R.id.bottom_view_land)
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
     * Every constructor calls this after super; inflating comes first because initListener reads
     * the lazy close icon.
     */
    fun init() {
        mRoot = inflate(context, R.layout.audio_room_top_view_land, this)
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
        UiUtil.expandHHotArea(context, mCloseIcon, 10f)
        mCloseIcon.setOnClickListener(this)
    }

    /**
     * Unlike the portrait header, this does not change the view's visibility.
     */
    fun bindData() {
        mInfoView?.bindData()
        updateMemberCount(RoomEntity.get().totalUserCount)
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
        LogUtils.d("AudioRoomLog", "updateMemberCount: $count")
        // Formats the count as in the portrait view: its text goes into the member_count
        // placeholder.
        mMemberCountTv?.text = context.getString(R.string.member_count, count.toString())
    }

    /**
     * 房间信息更新，比如房间名等
     */
    private fun updateRoomInfo() {
        LogUtils.d("AudioRoomLog", "updateRoomInfo()")
        mInfoView?.bindData()
    }

    override fun onClick(v: View?) {
        if (Utils.isFastDoubleClick()) {
            return
        }
        // Only the close icon uses this view as its click listener, so no other view reaches this
        // branch.
        when (v) {
            mCloseIcon -> {
                mListener?.onClickClose()
            }
        }
    }

    override fun update(o: Observable?, arg: Any?) {
        if (null == arg) {
            return
        }
        // Pair here is kotlin.Pair because android.util.Pair is not imported, and a non-null arg
        // of any other type would fail this cast. Only codes 1005 and 9001 are handled; all others
        // are ignored.
        val obj = arg as Pair<Int, Any>

        when (obj.first) {
            // 房间信息更新
            1005 -> {
                updateRoomInfo()
            }
            // 房间总人数更新
            9001 -> {
                updateMemberCount(obj.second as Int)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registration follows window attachment and is undone in onDetachedFromWindow, so updates
        // arrive only while the view is attached.
        RoomEntity.get().addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RoomEntity.get().deleteObserver(this)
    }
}
