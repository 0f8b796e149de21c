/*
 * Displays the card image fetched by MyCardManager and offers save, share and back actions.
 * onFindView looks up the views and sizes the image from the screen height, and onBindListener
 * routes clicks from the three buttons to onClick. onApplyData requests the card and stores the
 * image and share URLs. Those two URLs are the state the click handlers share: saving passes the
 * image URL to DownloadImageUtil, and sharing opens only once both URLs have arrived. The page is
 * opened through start or the user/businesscard scheme.
 */
package com.baidu.yiju.app.feature.news.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.baidu.pass.ecommerce.common.ScreenUtil
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseSwipeActivity
import com.baidu.yiju.app.external.share.ShareManager
import com.baidu.yiju.app.feature.news.manager.MyCardManager
import com.baidu.yiju.app.scheme.annotation.Schemer
import com.baidu.yiju.log.MineLogger
import com.baidu.yiju.utils.DownloadImageUtil
import com.baidu.yiju.utils.PermissionUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.request.ImageRequest

import com.baidu.hao123.framework.activity.AutoApplyTint
import common.share.ShareDialogUIStrategy
import common.share.ShareEntity

/**
 * 用户中心 我的名片Activity
 */
@Schemer(host = "user", path = "/businesscard")
class MyCardActivity : BaseSwipeActivity(), View.OnClickListener, AutoApplyTint {
    /**
     * Set only in onSuccess when a non-null image URL arrives, so it stays null until the card
     * request succeeds; read by both the save and share handlers.
     */
    var mImageUrl: String? = null
    /**
     * May still be null after a successful request if the callback passes no share URL, which
     * keeps onClickShare from opening.
     */
    var mShareUrl: String? = null

    var mMyCardImageView: SimpleDraweeView? = null
    var mSaveTextView: TextView? = null
    var mShareTextView: TextView? = null
    var mLeftImageView: ImageView? = null
    var mTitleTextView: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_card)
        MineLogger.displayLog("page_show", "mycard")
    }

    protected override fun onFindView() {
        super.onFindView()
        mMyCardImageView = findViewById<SimpleDraweeView>(R.id.img_my_Card)
        // Height is 600/897 of the screen height and width keeps a 384:600 ratio to that height,
        // all with integer division; a 1794 px tall screen gives 768 x 1200 with a 120 px top
        // margin.
        val options = RelativeLayout.LayoutParams((ScreenUtil.getScreenHeight(this) * 600 / 897) * 384 / 600,
                ScreenUtil.getScreenHeight(this) * 600 / 897)
        options.topMargin = ScreenUtil.getScreenHeight(this) * 60 / 897
        // If the view was not found, sizing is skipped.
        if (mMyCardImageView != null) {
            mMyCardImageView!!.setLayoutParams(options)
        }

        mSaveTextView = findViewById<TextView>(R.id.text_card_save)
        mShareTextView = findViewById<TextView>(R.id.text_card_share)
        mLeftImageView = findViewById<ImageView>(R.id.img_left)
        mTitleTextView = findViewById<TextView>(R.id.text_title)
    }

    protected override fun onBindListener() {
        super.onBindListener()
        // A button that onFindView left null simply gets no listener.
        if (mSaveTextView != null) {
            mSaveTextView!!.setOnClickListener(this)
        }
        if (mShareTextView != null) {
            mShareTextView!!.setOnClickListener(this)
        }
        if (mLeftImageView != null) {
            mLeftImageView!!.setOnClickListener(this)
        }
    }

    protected override fun onApplyData() {
        super.onApplyData()
        if (mTitleTextView != null) {
            mTitleTextView!!.setText("我的名片")
        }
        // On failure nothing changes, so both URLs stay null and sharing stays inert.
        MyCardManager.requestUserCardInfo(object : MyCardManager.OnCardCallbackListener {
            override fun onSuccess(imageUrl: String?, shareUrl: String?) {
                // Both URLs are stored only when an image URL is present, so a null image URL
                // discards the share URL as well.
                if (imageUrl != null) {
                    mImageUrl = imageUrl
                    mShareUrl = shareUrl
                    val imageRequest = ImageRequest.fromUri(imageUrl)
                    if (mMyCardImageView != null) {
                        mMyCardImageView!!.setImageRequest(imageRequest)
                    }
                }
            }

            override fun onFail() {
            }
        })
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context is ignored rather than causing an exception.
            if (context == null) {
                return
            }
            context.startActivity(Intent(context, MyCardActivity::class.java))
        }
    }

    override fun onClick(view: View?) {
        // 处理点击事件
        if (view == mSaveTextView) {
            // Without storage permission the tap does nothing here, with no log and no request;
            // with permission, the image URL is passed even if the card has not loaded yet.
            if (PermissionUtil.hasStoragePermission(this)) {
                MineLogger.clickLog("saveicon_clk", "mycard")
                DownloadImageUtil.downloadImageToDICM(mImageUrl, mSaveTextView)
            }
        } else if (view == mShareTextView) {
            MineLogger.clickLog("shareicon_clk", "mycard")
            onClickShare()
        } else if (view == mLeftImageView) {
            finish()
        }
    }

    /**
     * 分享点击事件, 点击之后弹出分享弹窗
     */
    fun onClickShare() {
        // Both URLs come from a successful card request; before one arrives, or after a failed
        // one, the tap has no effect.
        if (mShareUrl != null && mImageUrl != null) {
            val customStrategy = ShareDialogUIStrategy.CustomStrategy(
                    false, false, false, false, false, false, false, false, false, false, false)
            val mShareManager = ShareManager(this, customStrategy)

            val shareEntity = ShareEntity()
            shareEntity.imgDownUrl = mImageUrl
            shareEntity.mLinkUrl = mShareUrl
            shareEntity.type = "2"
            // The entity is set before show, so the dialog opens with the image and link already
            // attached.
            mShareManager.setShareEntity(shareEntity)
            mShareManager.show(this@MyCardActivity)

            mShareManager.setShareClickListener { bdSocialShareResult, platform ->
            }
        }
    }

    /**
     * Together with isStatusBarDarkMode, this supplies the values AutoApplyTint asks for: a white
     * tint and dark status bar mode.
     */
    override fun setTintColorId(): Int {
        return R.color.color_ffffff
    }

    override fun isStatusBarDarkMode(): Boolean {
        return true
    }
}
