/*
 * Compound view for one gift on a painting, showing its icon, a count and a value line. Size
 * attributes are read before inflation so that initView can apply them. bindData then stores the
 * GiftInfo and painting id and fills the views. A debounced click sends the gift through
 * SendGiftManager, unless the viewer owns the painting. On success, detail mode updates the count
 * and free uses on the spot, the callback gets the animation URL, and an EventBus event carries
 * the painting and gift ids. notifyDataChanged applies the same local update without sending
 * anything.
 */
package com.baidu.yiju.app.feature.game.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.game.callback.ISendGiftCallback
import com.baidu.yiju.app.feature.game.entity.UserDrawEntity
import com.baidu.yiju.app.feature.game.manager.SendGiftManager
import com.baidu.yiju.log.MineLogger
import com.baidu.yiju.utils.CommonUtil
import com.baidu.yiju.utils.DataUtils
import com.baidu.yiju.utils.Utils
import com.facebook.drawee.view.SimpleDraweeView

import common.constants.MessageEvents

import java.util.LinkedList

import org.greenrobot.eventbus.EventBus

class DrawGiftView : LinearLayout, View.OnClickListener {

    private var mIcon: SimpleDraweeView? = null
    private var mRoot: View? = null
    private var mCount: TextView? = null
    private var mValue: TextView? = null
    /**
     * Given the gift's animUrl after each successful send while mInfo is set.
     */
    var mSendGiftCallback: ISendGiftCallback? = null
    private var mInfo: UserDrawEntity.GiftInfo? = null
    /**
     * When true, a click shows a toast and sends nothing.
     */
    var isUserSelf: Boolean = false
    /**
     * Decides whether a successful send updates the counters in place, and which page name the
     * click log uses.
     */
    var isDetail: Boolean = false
    private var mPaintingId: String = ""

    /**
     * Defaults of 20dp for the icon and 11 for the count text, used when the attribute is absent
     * or the one-argument constructor runs.
     */
    private var mIconSize: Float = 20.0f
    private var mCountSize: Float = 11.0f

    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * The attributes must be read before init, because initView uses mIconSize and mCountSize.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initializeAttr(attrs, 0)
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        initializeAttr(attrs, defStyleAttr)
        init()
    }

    fun getGiftId(): String? = mInfo?.id

    protected fun initializeAttr(attrs: AttributeSet?, defStyle: Int) {
        val a = context!!.obtainStyledAttributes(attrs, R.styleable.DrawGiftView)
        mIconSize = a.getFloat(R.styleable.DrawGiftView_icon_size, 20.0f)
        mCountSize = a.getFloat(R.styleable.DrawGiftView_count_size, 11.0f)
        // Returns the TypedArray for reuse; it must not be read after this.
        a.recycle()
    }

    fun init() {
        // Inflating with this as the attached root returns this layout itself, so mRoot is the
        // view and onClick's v == mRoot test matches clicks on the whole view.
        mRoot = View.inflate(context, R.layout.user_draw_item_gift, this)
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        mIcon = mRoot?.findViewById(R.id.iv_gift_icon)
        mCount = mRoot?.findViewById(R.id.tv_gift_count)
        mValue = mRoot?.findViewById(R.id.tv_gift_value)
        mRoot?.setOnClickListener(this)

        // Assumes the icon sits in a LinearLayout; it sets a square of mIconSize dp converted to
        // pixels.
        val extraParam = mIcon?.layoutParams as LinearLayout.LayoutParams
        extraParam.height = CommonUtil.dip2px(context, mIconSize)
        extraParam.width = CommonUtil.dip2px(context, mIconSize)

        // TextView.setTextSize(float) takes the value in sp.
        mCount?.textSize = mCountSize
    }

    fun bindData(info: UserDrawEntity.GiftInfo, paintingId: String) {
        this.mInfo = info
        this.mPaintingId = paintingId
        mIcon?.setImageURI(info.icon)
        // A count of 0 or below hides the number.
        mCount?.visibility = if (info.number <= 0) View.GONE else View.VISIBLE
        mCount?.text = DataUtils.formatNumber(info.number)
        // A positive freeTime shows the free-uses string with its count; otherwise the gift's own
        // text is shown.
        if (info.freeTime > 0) {
            mValue?.text = context.getString(R.string.gift_free_suffix, info.freeTime.toString())
        } else {
            mValue?.text = info.text
        }
    }

    override fun onClick(v: View?) {
        // Clicks that isFastDoubleClick(100) flags are dropped.
        if (Utils.isFastDoubleClick(100)) return
        if (v == mRoot) {
            sendGift()
        }
    }

    private fun sendGift() {
        if (isUserSelf) {
            MToast.showToastMessage(R.string.slef_send_gift_stop)
            return
        }
        // The listener works on this captured GiftInfo.
        val info = this.mInfo
        if (info != null) {
            SendGiftManager.sendGift(info.id, mPaintingId, object : SendGiftManager.ILoadListener {
                override fun onSuccess() {
                    if (mInfo != null) {
                        // For example, freeTime 2 becomes 1 and the label shows 1. On the next
                        // success freeTime stays 1 and the label switches to info.text. The count
                        // rises by one each time.
                        if (isDetail) {
                            info.number += 1L
                            mCount?.visibility = if (info.number <= 0) View.GONE else View.VISIBLE
                            mCount?.text = DataUtils.formatNumber(info.number)
                            if (info.freeTime > 1) {
                                info.freeTime--
                                mValue?.text = context.getString(R.string.gift_free_suffix, info.freeTime.toString())
                            } else {
                                mValue?.text = info.text
                            }
                        }
                        mSendGiftCallback?.onSend(info.animUrl)
                    }
                    // Posted on every successful send, whatever the values of mInfo and isDetail.
                    EventBus.getDefault().post(MessageEvents().apply {
                        type = MessageEvents.EVENT_SEND_PAINTING_GIFT_SUCCESS
                        obj = mPaintingId
                        obj1 = info.id
                    })
                }

                override fun onFail(msg: String) {
                    MToast.showToastMessage(msg)
                }
            })
            // The click is logged right after the send call, whatever its outcome.
            val list = LinkedList<Pair<String, String?>>()
            list.add(Pair("painting_id", mPaintingId))
            list.add(Pair("gift_id", info.id))
            MineLogger.sendUbcLog("click", "gift_click",
                    if (isDetail) "other_draw_detail" else "other_draw", "2742", list)
        }
    }

    /**
     * Repeats the local success update, raising the count by one and using up a free use, with no
     * request, callback or event. It does nothing when no gift is bound.
     */
    fun notifyDataChanged() {
        val info = this.mInfo
        if (info != null) {
            info.number += 1L
            mCount?.visibility = if (info.number <= 0) View.GONE else View.VISIBLE
            mCount?.text = DataUtils.formatNumber(info.number)

            if (info.freeTime > 1) {
                info.freeTime--
                mValue?.text = context.getString(R.string.gift_free_suffix, info.freeTime.toString())
            } else {
                mValue?.text = info.text
            }
        }
    }

}
