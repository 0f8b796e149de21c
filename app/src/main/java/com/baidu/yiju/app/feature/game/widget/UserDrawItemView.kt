/*
 * Shows one painting card with the answer text, the date and time, the picture, a hidden-state
 * marker and up to three gift slots, and logs a display event each time data is bound. init
 * inflates the layout and wires the picture click and each gift slot's send callback to this view.
 * isUserSelf should be called before bindData so that the logged source matches. When a slot
 * reports a send, onSend plays the gift animation in an overlay, and the controller listener hides
 * that overlay when the animation stops. While the card is attached, EventBus events carrying its
 * paintId refresh the matching gift slot or toggle the hidden marker.
 */
package com.baidu.yiju.app.feature.game.widget

import android.content.Context
import android.graphics.drawable.Animatable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.game.callback.ISendGiftCallback
import com.baidu.yiju.app.feature.game.entity.UserDrawEntity
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.log.MineLogger
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener
import com.facebook.imagepipeline.image.ImageInfo
import common.constants.MessageEvents
import common.ui.widget.MyImageView
import java.util.LinkedList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *
 * desc :用户绘画的View
 *
 */
class UserDrawItemView : RelativeLayout, ISendGiftCallback, View.OnClickListener {

    private var mRoot: View? = null
    private var mAnswer: TextView? = null
    private var mTime: TextView? = null
    private var mDrawView: SimpleDraweeView? = null
    private var mHideIcon: MyImageView? = null
    private var mGiftViews: Array<DrawGiftView?>? = null
    /**
     * The overlay is looked up on first use rather than in initView; it is a child of the inflated
     * layout, so the lookup works once init has run.
     */
    private val mGiftAnim by lazy { findViewById<SimpleDraweeView>(R.id.iv_gift_anim) }

    private var mInfo: UserDrawEntity.PaintInfo? = null
    private var mIsUserSelf = false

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

    fun init() {
        // Passing this as the parent attaches the inflated views under this RelativeLayout, so
        // mRoot is this view itself and findViewById on it finds the children.
        mRoot = View.inflate(context, R.layout.user_draw_item_view, this)
        setBackgroundResource(R.drawable.bg_draw_corner)
        // Set in code so the card fills the parent's width and wraps its height even when it is
        // created without layout attributes.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }


    private fun initView() {
        mAnswer = mRoot?.findViewById(R.id.tv_draw_answer)
        mTime = mRoot?.findViewById(R.id.tv_draw_time)
        mDrawView = mRoot?.findViewById(R.id.iv_draw)
        mHideIcon = mRoot?.findViewById(R.id.iv_hide_draw)
        mGiftViews = arrayOf(
            mRoot?.findViewById(R.id.draw_gift_left),
            mRoot?.findViewById(R.id.draw_gift_middle),
            mRoot?.findViewById(R.id.draw_gift_right)
        )
        mDrawView?.setOnClickListener(this)
        mGiftViews?.run {
            // Each slot reports its sends back through onSend of this view.
            for (index in indices) {
                get(index)?.mSendGiftCallback = this@UserDrawItemView
            }
        }
    }


    fun bindData(info: UserDrawEntity.PaintInfo) {
        mInfo = info
        mAnswer?.text = info.answer
        mTime?.text = "${info.date} ${info.time}"
        mDrawView?.setImageURI(info.picUrl)
        // isVisible true means the painting is shown, so the hide marker appears only for hidden
        // paintings.
        mHideIcon?.visibility = if (info.isVisible) GONE else VISIBLE
        mGiftViews?.run{
            val size = info.giftList.size
            // Gift i fills slot i; slots past the list are hidden and gifts past the third are
            // not shown.
            for (index in indices) {
                if (index < size) {
                    get(index)?.visibility = VISIBLE
                    get(index)?.bindData(info.giftList[index], info.paintId)
                } else {
                    get(index)?.visibility = GONE
                }
            }
        }
        // Logged on every bind, so a card logs again each time it is rebound; the source field
        // uses mIsUserSelf as it stands at this call.
        val list = LinkedList<Pair<String, String?>>()
        list.add(Pair("painting_id", info.paintId))
        MineLogger.sendUbcLog(
            "display",
            "painting_show",
            if (mIsUserSelf) "my_draw" else "other_draw",
            "2740",
            list
        )
    }

    /**
     * Stores the flag for the log calls and pushes it to every gift slot; it does not rebind the
     * current data.
     */
    fun isUserSelf(isSelf: Boolean) {
        mIsUserSelf = isSelf
        mGiftViews?.run {
            for (view in this) {
                view?.isUserSelf = isSelf
            }
        }
    }

    /**
     * 礼物送出的回调
     */
    override fun onSend(animUrl: String) {
        // An empty URL leaves the overlay as it was and starts no animation.
        if (TextUtils.isEmpty(animUrl)) {
            return
        }
        mGiftAnim.visibility = VISIBLE
        // The listener attaches to the animated drawable once it has loaded, so onAnimationStop
        // can hide the overlay after playback.
        mGiftAnim.controller = Fresco.newDraweeControllerBuilder().setUri(animUrl)
            .setAutoPlayAnimations(true).setControllerListener(mControllerListener).build()
    }

    override fun onClick(v: View?) {
        when (v) {
            mDrawView -> {
                // Before bindData a click does nothing; afterwards it opens the painting's cmd
                // scheme and logs a click.
                mInfo?.run {
                    SchemeBuilder(cmd).go(context)
                    val list = LinkedList<Pair<String, String?>>()
                    list.add(Pair("painting_id", paintId))
                    MineLogger.sendUbcLog(
                        "click",
                        "painting_click",
                        if (mIsUserSelf) "my_draw" else "other_draw",
                        "2742",
                        list
                    )
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // EventBus throws if the same subscriber is registered twice, so a repeated attach returns
        // here.
        if (EventBus.getDefault().isRegistered(this)) {
            return
        }
        EventBus.getDefault().register(this)
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBusArrive(messageEvent: MessageEvents) {
        when (messageEvent.type) {
            MessageEvents.EVENT_SEND_PAINTING_GIFT_SUCCESS -> {
                // obj carries the painting id and obj1 the gift id; cards bound to other paintings
                // ignore the event.
                val paintId = messageEvent.obj as String
                if (!TextUtils.equals(paintId, mInfo?.paintId)) {
                    return
                }
                //礼物记录改变
                val giftId = messageEvent.obj1 as String
                mGiftViews?.run {
                    for (view in this) {
                        // Every slot whose gift id matches is refreshed, so duplicate gift ids in
                        // one list all update.
                        if (TextUtils.equals(view?.getGiftId(), giftId)) {
                            view?.notifyDataChanged()
                        }
                    }
                }
            }

            MessageEvents.EVENT_SEND_PAINTING_SHOW_HIDE -> {
                val paintId = messageEvent.obj as String
                if (!TextUtils.equals(paintId, mInfo?.paintId)) {
                    return
                }
                // Follows the same rule as bindData: visible hides the marker, hidden shows it.
                val isVisible = messageEvent.obj1 as Boolean
                if (isVisible) {
                    //取消隐藏
                    mHideIcon?.visibility = GONE
                } else {
                    //设置隐藏
                    mHideIcon?.visibility = VISIBLE
                }
            }

            else -> {
            }
        }
    }

    /**
     * This one instance is shared by every onSend call; its anonymous listener reacts only to
     * stop, by hiding the gift overlay.
     */
    private val mControllerListener: AnimatedDrawable2ControllerListener =
        AnimatedDrawable2ControllerListener(object : AnimationListener {
            override fun onAnimationStart(drawable: AnimatedDrawable2) {
            }

            override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {
            }

            override fun onAnimationStop(drawable: AnimatedDrawable2) {
                mGiftAnim.visibility = View.GONE
            }

            override fun onAnimationRepeat(drawable: AnimatedDrawable2) {
            }

            override fun onAnimationReset(drawable: AnimatedDrawable2) {
            }

        })

    /**
     * Bridges Fresco's controller callback to an AnimationListener: once the final image is set,
     * it hooks the listener onto the animated drawable.
     */
    private class AnimatedDrawable2ControllerListener(animationListener: AnimationListener) :
        BaseControllerListener<ImageInfo>() {
        var animatedDrawable2: AnimatedDrawable2? = null
            private set
        private val mAnimationListener: AnimationListener = animationListener

        override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
            super.onFinalImageSet(id, imageInfo, animatable)
            // A static image gives a null animatable, so the field stays null and no listener is
            // attached.
            animatedDrawable2 = animatable as AnimatedDrawable2?
            if (animatedDrawable2 != null) {
                animatedDrawable2?.setAnimationListener(mAnimationListener)
            }
        }
    }
}
