package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.baidu.yiju.R
import com.baidu.yiju.app.widget.view.LimitTextView
import com.baidu.yiju.utils.CommonUtil
import com.baidu.yiju.utils.UiUtil
import com.facebook.drawee.view.SimpleDraweeView

/**
 * Builds one seat cell for the grid, one of four per row, and sizes its parts from the screen
 * width at inflation time. Every constructor inflates the layout and binds the view fields, and
 * initParams then replaces the layout params. The cell is a square top area with a centered avatar
 * or empty-seat image, a mute icon near the top right of the avatar, and a short name row that
 * overlaps the top area slightly.
 */
class WheatGridItem : WheatBaseView {

    constructor(context: Context) : super(context) {
        val inflater = LayoutInflater.from(context)
        initInflate(inflater)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val inflater = LayoutInflater.from(context)
        initInflate(inflater)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val inflater = LayoutInflater.from(context)
        initInflate(inflater)
    }

    /**
     * The layout is inflated into this view, so mRoot is this view and the findViewById calls
     * below search the new children.
     */
    override fun initInflate(inflater: LayoutInflater): View {
        mRoot = inflater.inflate(R.layout.wheat_grid_item, this)
        mNameTv = findViewById<LimitTextView>(R.id.tv_wheat_name)
        mNumberTv = findViewById<TextView>(R.id.tv_wheat_number)
        mAvatar = findViewById<SimpleDraweeView>(R.id.user_avatar)
        mTopLayout = findViewById<FrameLayout>(R.id.top_layout)
        mBottomLayout = findViewById<LinearLayout>(R.id.bottom_layout)
        mSpeakAnim = findViewById<LottieAnimationView>(R.id.speak_anim)
        mWheatLayout = findViewById<FrameLayout>(R.id.wheat_layout)
        mEmptyWheatIv = findViewById<ImageView>(R.id.empty_wheat_layout)
        mMuteIv = findViewById<ImageView>(R.id.iv_mute)
        initParams()

        return mRoot
    }

    private fun initParams() {
        val screenWidth = CommonUtil.getScreenWidth(context)
        val borderWidth: Int = UiUtil.dip2px(context, 28.0f)
        // For example, with a 1080 px screen and dip2px giving 84 px for the border, itemWidth is
        // (1080 - 84) / 4 = 249 px.
        val itemWidth = (screenWidth - borderWidth) / 4   // 横向4个Item
        val layoutParams = LinearLayout.LayoutParams(itemWidth, itemWidth)
        mTopLayout!!.setLayoutParams(layoutParams)
        // bottomlayout
        val textMarginLayoutParams = ViewGroup.MarginLayoutParams(LinearLayout.LayoutParams(itemWidth, UiUtil.dip2px(context, 16.0f)))
        val bottomlayoutParams = LinearLayout.LayoutParams(textMarginLayoutParams)
        // A negative top margin moves the name row up by 3 dp, so it overlaps the bottom of the
        // top area.
        bottomlayoutParams.topMargin = -UiUtil.dip2px(context, 3.0f)
        mBottomLayout!!.setLayoutParams(bottomlayoutParams)
        // avatarLayout
        val padding = 0.73
        // The avatar takes 73% of the cell width. With a 249 px cell, that is 181.77, truncated to
        // 181 px.
        val avatarWidth = (itemWidth * padding).toInt()
        val avatarLayoutParams = FrameLayout.LayoutParams(avatarWidth, avatarWidth)
        avatarLayoutParams.gravity = Gravity.CENTER
        mAvatar!!.setLayoutParams(avatarLayoutParams)
        // emptyWheatAvatar
        mEmptyWheatIv!!.setLayoutParams(avatarLayoutParams)
        // muteIv
        val muteParams = FrameLayout.LayoutParams(ViewGroup.MarginLayoutParams(mMuteIv!!.getLayoutParams()))
        // This is half the space around the avatar minus 3 dp. With a 249 px cell, a 181 px avatar
        // and 9 px for 3 dp, it gives (249 - 181) / 2 - 9 = 25 px, which sets the icon just inside
        // the avatar's top-right corner.
        val iconMargin = (itemWidth - avatarWidth) / 2 - UiUtil.dip2px(context, 3.0f)
        muteParams.gravity = Gravity.END
        muteParams.rightMargin = iconMargin
        muteParams.topMargin = iconMargin
        mMuteIv!!.setLayoutParams(muteParams)

    }
}
