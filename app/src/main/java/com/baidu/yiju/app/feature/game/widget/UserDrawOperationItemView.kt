/*
 * Shows one gift entry of the operation row with an icon, a formatted count, and a divider before
 * every entry except the first. bindData stores the gift, sizes the root to the gift's width and
 * loads the icon. While attached, the view listens on EventBus, and when a gift send succeeds for
 * its gift id it adds one to the stored count and redraws it.
 */
package com.baidu.yiju.app.feature.game.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.game.entity.UserDrawEntity
import com.baidu.yiju.utils.DataUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import common.constants.MessageEvents
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserDrawOperationItemView : RelativeLayout {

    private var mRoot: View? = null
    private var mCutView: View? = null
    private var mCount: TextView? = null
    private var mIcon: SimpleDraweeView? = null

    private var mInfo: UserDrawEntity.GiftInfo? = null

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
        // With this as the parent the layout is attached here, so mRoot is this view and the later
        // lookups find its children.
        mRoot = View.inflate(context, R.layout.item_draw_operation, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        mCutView = findViewById(R.id.cut_view)
        mCount = findViewById(R.id.tv_count)
        mIcon = findViewById(R.id.iv_icon)
    }

    fun bindData(info: UserDrawEntity.GiftInfo) {
        mInfo = info
        // These are RelativeLayout params applied to this view; a width of 200 gives a
        // 200-pixel-wide entry with wrapped height.
        val layoutParams = LayoutParams(info.width, LayoutParams.WRAP_CONTENT)
        mRoot?.layoutParams = layoutParams
        // Position 0 is the first entry, which gets no divider.
        mCutView?.visibility = if (info.position == 0) GONE else VISIBLE
        mCount?.text = DataUtils.formatNumber(info.number)
        setIcon(mIcon, info.icon)
    }

    private fun setIcon(view: SimpleDraweeView?, url: String?) {
        // An empty or null URL leaves the icon's current controller in place.
        if (TextUtils.isEmpty(url)) {
            return
        }
        val controller: DraweeController = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true)
            .setUri(url)
            .build()
        view?.controller = controller
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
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
                //礼物记录改变
                val giftId = messageEvent.obj1 as String
                // Only the gift id is compared, not the painting id, so every attached entry with
                // that gift id counts up.
                if (!TextUtils.equals(giftId, mInfo?.id)) {
                    return
                }
                mInfo?.run {
                    // This changes the stored GiftInfo object itself, so the raised count stays
                    // with it if it is bound again.
                    number += 1
                    mCount?.text = DataUtils.formatNumber(number)
                }
            }

            else -> {
            }
        }
    }
}
