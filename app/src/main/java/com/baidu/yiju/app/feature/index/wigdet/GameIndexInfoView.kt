/*
 * Fills the user card at the top of a game hall page from an IndexUserEntity. init inflates the
 * layout and wires clicks on the head, nickname and rank badge. bindData sets the background
 * colour and images, and hides the rank badge and the player count when they have nothing to show.
 * It keeps the entity, so onClick can open its schemes.
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.index.entity.IndexUserEntity
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.facebook.drawee.view.SimpleDraweeView

/**
 * 游戏首页（狼人杀、你画我猜）顶部的用户信息卡片：背景图、大头像、昵称、段位和在玩人数
 */
class GameIndexInfoView : RelativeLayout, View.OnClickListener {

    private var mTopBg: SimpleDraweeView? = null
    private var mBigHead: SimpleDraweeView? = null
    private var mNickName: TextView? = null
    private var mRankLevel: SimpleDraweeView? = null
    private var mNumber: TextView? = null

    private var mEntity: IndexUserEntity? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        inflate(context, R.layout.index_game_info_view, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mTopBg = findViewById(R.id.index_game_info_top_bg)
        mBigHead = findViewById(R.id.index_game_info_big_head)
        mNickName = findViewById(R.id.index_game_info_nick)
        mRankLevel = findViewById(R.id.index_game_info_rank_level)
        mNumber = findViewById(R.id.index_game_info_number)
        mBigHead?.setOnClickListener(this)
        mNickName?.setOnClickListener(this)
        mRankLevel?.setOnClickListener(this)
    }

    fun bindData(entity: IndexUserEntity?) {
        // The entity is stored before the null check. A null entity therefore leaves the views as
        // they were, but clicks then pass null schemes.
        mEntity = entity
        entity ?: return
        // 背景色没有"#"时补上，解析失败保持原样
        try {
            // "FF8800" becomes "#FF8800". Any exception, such as from an unparseable colour, is
            // swallowed, and the old background stays.
            val color = if (entity.topBgColor.startsWith("#")) entity.topBgColor else "#" + entity.topBgColor
            mTopBg?.setBackgroundColor(Color.parseColor(color))
        } catch (ignored: Exception) {
        }
        mTopBg?.setImageURI(entity.topBg)
        // The small head image is used when no big one is given.
        mBigHead?.setImageURI(if (TextUtils.isEmpty(entity.bigHeadImg)) entity.headImg else entity.bigHeadImg)
        mNickName?.text = entity.nickName
        if (TextUtils.isEmpty(entity.rankLevelPic)) {
            mRankLevel?.visibility = View.GONE
        } else {
            mRankLevel?.visibility = View.VISIBLE
            mRankLevel?.setImageURI(entity.rankLevelPic)
        }
        // A count of 0 or less hides the text rather than showing zero players.
        if (entity.number > 0) {
            mNumber?.visibility = View.VISIBLE
            mNumber?.text = context.getString(R.string.index_game_info_number, entity.number)
        } else {
            mNumber?.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        // Before bindData runs, mEntity is null, so the scheme passed here is null.
        if (v == mBigHead || v == mNickName) {
            SchemeBuilder(mEntity?.cmd).go(context)
        } else if (v == mRankLevel) {
            SchemeBuilder(mEntity?.rankLevelCmd).go(context)
        }
    }
}
