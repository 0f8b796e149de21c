/*
 * This activity shows one painting's detail in a feed container, fed by a PaintingDetailDataLoader
 * built from the "ext" and "painting_id" intent extras. onCreate reads the extras before setting
 * the layout. onFindView creates the loader, whose result callback stores the entity and shows the
 * more button only when the viewer owns the painting. onApplyData then hands the action, templates
 * and that loader to the container, so it depends on onFindView having run first. The more dialog
 * reports hide, show or delete results back here, and gift sends play an animated image over the
 * page that hides itself when playback stops.
 */
package com.baidu.yiju.app.feature.game.activity

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Animatable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.baidu.rm.widget.feedcontainer.json.FeedContainer
import com.baidu.yiju.R
import com.baidu.yiju.app.activity.BaseSwipeActivity
import com.baidu.yiju.app.feature.game.callback.ISendGiftCallback
import com.baidu.yiju.app.feature.game.entity.PaintingDetailEntity
import com.baidu.yiju.app.feature.game.manager.PaintingDetailDataLoader
import com.baidu.yiju.app.feature.game.manager.SetPaintingManager
import com.baidu.yiju.app.feature.game.template.PaintDetailAction
import com.baidu.yiju.app.feature.game.template.PaintingDetailStyle
import com.baidu.yiju.app.feature.game.widget.PaintDetailMoreDialog
import com.baidu.yiju.app.feature.game.widget.PermissionHelper
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer
import com.baidu.yiju.log.ILoggerProvider
import com.baidu.yiju.log.IndexPageLogger
import com.baidu.yiju.log.MineLogger
import com.baidu.yiju.log.PageLogger
import com.baidu.yiju.utils.CommonUtil
import com.baidu.yiju.utils.UiUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo
import com.baidu.hao123.framework.activity.SelfApplyTint
import common.constants.MessageEvents
import org.greenrobot.eventbus.EventBus

/**
 *
 * @describe draw detail page
 *
 */
@Schemer(host = "user", path = "/paintingDetail")
class PaintingDetailActivity : BaseSwipeActivity(), SelfApplyTint, ILoggerProvider, ISendGiftCallback {

    companion object {

        /**
         * Delegates with empty strings for both extras.
         */
        fun start(context: Context?) {
            start(context, "", "")
        }

        fun start(context: Context?, ext: String?, paintingId: String?) {
            val bundle = Bundle()
            bundle.putString("ext", ext)
            bundle.putString("painting_id", paintingId)
            SchemeBuilder("bdyiju://user/paintingDetail").extra(bundle).go(context)
        }
    }

    /**
     * The lookup is lazy, so it runs on the first gift or animation stop, once the layout exists,
     * not during construction.
     */
    private val mGiftAnim: SimpleDraweeView by lazy {
        findViewById<SimpleDraweeView>(R.id.iv_gift_anim)
    }

    /**
     * Only the stop callback acts: it hides the gift view again once playback ends.
     */
    private val mControllerListener = AnimatedDrawable2ControllerListener(object : AnimationListener {
        override fun onAnimationStart(drawable: AnimatedDrawable2) {}
        override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {}
        override fun onAnimationRepeat(drawable: AnimatedDrawable2) {}
        override fun onAnimationReset(drawable: AnimatedDrawable2) {}
        override fun onAnimationStop(drawable: AnimatedDrawable2) {
            mGiftAnim.visibility = View.GONE
        }
    })

    private var mExt: String? = null

    private var mPaintingId: String? = null

    /**
     * Recomputed on every load result from is_self == 1, and passed on to the feed action.
     */
    private var mIsSelf: Boolean = false

    // 整个布局容器view
    private var mRootView: FrameLayout? = null

    private var mBackIv: ImageView? = null
    private var mMoreIv: ImageView? = null
    private var mTitle: TextView? = null
    private var mTitleBg: View? = null

    private var mMoreDialog: PaintDetailMoreDialog? = null

    private var mFeedAction: PaintDetailAction? = null

    private var mTitleLayout: RelativeLayout? = null
    // 标题高度
    private var mTitleHeight = 0

    private var mDataLoader: PaintingDetailDataLoader? = null
    private var mFeedContainer: FeedContainer? = null

    private var mPermissionHelper: PermissionHelper? = null

    /**
     * Stays null until the first load result arrives.
     */
    private var mPaintDetailEntity: PaintingDetailEntity? = null


    // ------------------------------ anim ----------------------------------------------

    private class AnimatedDrawable2ControllerListener(private val mAnimationListener: AnimationListener)
        : BaseControllerListener<ImageInfo?>() {

        /**
         * Holds the animation from the most recent final image; only this listener can set it.
         */
        var animatedDrawable2: AnimatedDrawable2? = null
            private set

        /**
         * Runs for each newly set controller, so every gift playback gets the listener attached
         * and reports its stop.
         */
        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
            super.onFinalImageSet(id, imageInfo, animatable)
            animatedDrawable2 = animatable as AnimatedDrawable2?
            if (animatedDrawable2 != null) {
                animatedDrawable2!!.setAnimationListener(mAnimationListener)
            }
        }
    }
    // ------------------------------ base init ----------------------------------------------

    override fun onCreate(savedInstanceState: Bundle?) {
        // The extras are read before the layout is set, so the id and ext are ready for everything
        // that follows.
        super.onCreate(savedInstanceState)
        handleIntent()
        setContentView(R.layout.activity_painting_detail)
    }

    private fun handleIntent() {
        mExt = intent.getStringExtra("ext")
        mPaintingId = intent.getStringExtra("painting_id")
    }

    override fun onResume() {
        super.onResume()
        setStatusBarDarkMode(true)
        // Reloads each time the page comes back to the foreground, for example after the more
        // dialog changes the painting.
        if (mDataLoader != null) {
            mDataLoader?.refresh()
        }
    }

    override fun onPause() {
        super.onPause()
        // Forwards the pause to the container.
        if (mFeedContainer != null) {
            mFeedContainer!!.onPause()
        }
    }

    // ------------------------------ view init ----------------------------------------------

    override fun onFindView() {
        super.onFindView()
        mRootView = findViewById<FrameLayout>(R.id.root_view)
        mBackIv = findViewById<ImageView>(R.id.img_left)
        mMoreIv = findViewById<ImageView>(R.id.img_right)
        mTitle = findViewById<TextView>(R.id.text_title)
        mTitle?.setText("画作详情")
        mTitleBg = findViewById<View>(R.id.view_title_bg)
        mTitleLayout = findViewById<RelativeLayout>(R.id.title_layout)
        mFeedContainer = findViewById<FeedContainer>(R.id.painting_detail_container)

        mDataLoader = PaintingDetailDataLoader(mExt, mPaintingId,
                object : PaintingDetailDataLoader.OnRequestDataListener {
                    override fun onFinish(entity: PaintingDetailEntity) {
                        mPaintDetailEntity = entity
                        // For example, is_self 1 shows the more icon and 0 hides it; no other
                        // value shows it.
                        mIsSelf = entity.userInfoEntity.is_self == 1
                        if (mIsSelf) {
                            mMoreIv?.visibility = View.VISIBLE
                        } else {
                            mMoreIv?.visibility = View.GONE
                        }
                        // The feed action is created in onApplyData, so a result that arrives
                        // before then only updates the button.
                        if (mFeedAction != null) mFeedAction!!.setUserSelf(mIsSelf)
                    }
                }
        )
        mPermissionHelper = PermissionHelper(this)
        initParams()
    }

    private fun initParams() {
        // Grows the title bar by the status bar height; for example, a 72px status bar and a 132px
        // layout give 204. The cast needs the title layout's parent to be a FrameLayout.
        var rl = mTitleLayout?.layoutParams as FrameLayout.LayoutParams
        mTitleHeight = UiUtil.getStatusBarHeight() + rl.height
        rl.height = UiUtil.getStatusBarHeight() + rl.height
        mTitleLayout?.layoutParams = rl

        var rl1 = mFeedContainer?.layoutParams as FrameLayout.LayoutParams
        // Pushes the feed down by the full title height so it starts just below the bar.
        rl1.topMargin = mTitleHeight
        mFeedContainer?.layoutParams = rl1
    }

    override fun onApplyData() {
        super.onApplyData()
        val styles = PaintingDetailStyle()
        mFeedAction = PaintDetailAction(mFeedContainer)
        mFeedAction?.setPermissionHelper(mPermissionHelper)
        mFeedAction?.setSendGiftCallback(this)
        mFeedContainer?.setFeedAction(mFeedAction)
        mFeedContainer?.setFeedTemplateRegistry(styles)
        mFeedContainer?.setDataLoader(mDataLoader)
        // Gives every item, the first one included, a 16dp gap above it.
        mFeedContainer?.recyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // 设置item顶部距离
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = CommonUtil.dip2px(mContext, 16f)
            }
        })
        // Called only after the action, the templates and the loader are set on the container.
        mFeedContainer?.reset()
    }

    override fun onBindListener() {
        super.onBindListener()
        mBackIv?.setOnClickListener { finish() }
        mMoreIv?.setOnClickListener { showHideMoreDialog() }
    }


    override fun setApplyTintView(view: View) {}

    override fun setStatusBarDarkMode(statusBarDarkMode: Boolean) {
        setStatusBarDarkModeSelf(statusBarDarkMode)
    }

    /**
     * 显示更多弹窗
     */
    fun showHideMoreDialog() {
        // Closes any dialog still showing before a new one is built, so at most one is on screen.
        // Each tap builds a fresh dialog with the current visibility flag.
        mMoreDialog?.run {
            if (mMoreDialog!!.isShowing) {
                mMoreDialog!!.dismiss()
            }
        }
        mMoreDialog = PaintDetailMoreDialog(mContext,
                mPaintDetailEntity?.paintingInfoEntity!!.is_visible, mPaintingId,
                object : SetPaintingManager.ILoadListener {
                    // Flags 2 and 3 reload this page and broadcast the change, with visible true
                    // only for 2. Flag 1 closes the page, and any other flag does nothing.
                    override fun onSuccess(flag: Int) {
                        if (flag == 2 || flag == 3) {
                            //刷新本页
                            if (mDataLoader != null) mDataLoader?.refresh()
                            val visible = flag == 2
                            //通知个人画作，刷新列表页
                            val messageEvents = MessageEvents()
                            messageEvents.type = MessageEvents.EVENT_SEND_PAINTING_SHOW_HIDE
                            messageEvents.obj = mPaintingId
                            messageEvents.obj1 = visible
                            EventBus.getDefault().post(messageEvents)
                        } else if (flag == 1) {
                            finish()
                        }
                    }

                    override fun onFail(error: String?) {

                    }
                })
        mMoreDialog!!.setCancelable(true)
        mMoreDialog!!.setCanceledOnTouchOutside(true)
        val window = mMoreDialog!!.window

        val params = window!!.attributes
        // Worked example: on a 1080px-wide screen at density 3, 72dp is 216px, so x = 540 - 216 =
        // 324.
        params.x = CommonUtil.getScreenWidth(mContext) / 2 - CommonUtil.dip2px(mContext, 72f)
        // The dialog sits 32dp above the bottom of the title bar; with a 204px title at density 3,
        // y = 204 - 96 = 108.
        params.y = mTitleHeight - CommonUtil.dip2px(mContext, 32f)

        window.attributes = params
        window.setGravity(Gravity.TOP)

        mMoreDialog!!.show()
        // Logs the more-button click for the draw_detail page.
        MineLogger.sendUbcLog("click", "more_clk", "draw_detail", "2742", null)
    }

    override fun getLogger(): PageLogger {
        return IndexPageLogger("draw_index")
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 2000 reaches the permission helper; other codes go to the base class
        // alone.
        if (requestCode == 2000) {
            if (mPermissionHelper != null) {
                mPermissionHelper!!.onRequestPermissionsResult(permissions, grantResults)
            }
        }
    }

    override fun onSend(animUrl: String) {
        // An empty URL returns at once, and the overlay stays as it was.
        if (TextUtils.isEmpty(animUrl)) {
            return
        }
        // The overlay is shown before loading, and the stop listener hides it again. Auto-play
        // starts the animation once it is decoded.
        mGiftAnim.visibility = View.VISIBLE
        val controller = Fresco.newDraweeControllerBuilder().setUri(animUrl)
                .setAutoPlayAnimations(true).setControllerListener(mControllerListener).build()
        mGiftAnim.controller = controller
    }
}
