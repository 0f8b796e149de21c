/*
 * Builds one seat cell by inflating its layout into this view. It binds the avatar, speaking
 * animation, game status, seat frame, empty-seat icon, host mark and mute icon into fields
 * inherited from WheatBaseView. Each constructor makes an inflater and calls initInflate, which
 * ends by sizing the cell.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.airbnb.lottie.LottieAnimationView
import com.baidu.yiju.R
import com.baidu.yiju.utils.UiUtil
import com.facebook.drawee.view.SimpleDraweeView

class WheatListItem : WheatBaseView {

    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(context)
        initInflate(inflater)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        initInflate(inflater)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        initInflate(inflater)
    }

    override fun initInflate(inflater: LayoutInflater): View {
        // With this view as root and attaching on, inflate returns this view itself, so mRoot and
        // the lookups below all refer to it.
        mRoot = inflater.inflate(R.layout.wheat_list_item, this)
        mAvatar = findViewById<SimpleDraweeView>(R.id.user_avatar)
        mSpeakAnim = findViewById<LottieAnimationView>(R.id.speak_anim)
        mGameStatus = findViewById<GameStatusView>(R.id.game_status)
        mWheatLayout = findViewById<FrameLayout>(R.id.wheat_layout)
        mEmptyWheatIv = findViewById<ImageView>(R.id.empty_wheat_layout)
        mHost = findViewById<ImageView>(R.id.host)
        mMuteIv = findViewById<ImageView>(R.id.iv_mute)
        // Must follow the mRoot assignment above, since initParams sizes mRoot.
        initParams()

        return mRoot
    }

    private fun initParams() {
        // A fixed 46dp square, for example 138px per side at density 3.
        val size = UiUtil.dip2px(context, 46f)
        val layoutParams = LinearLayout.LayoutParams(size, size)
        mRoot?.layoutParams = layoutParams
    }
}
