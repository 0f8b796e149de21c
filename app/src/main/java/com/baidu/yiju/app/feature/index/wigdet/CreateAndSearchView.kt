/*
 * A horizontal row of two image cards, taken from the last two entries of an IndexEntity's card
 * list. Every constructor calls init, which inflates the layout into this view, sets an 8dp top
 * margin, finds both images, wires their clicks and sizes the row from the screen width. bindData
 * stores the two cards and loads their pictures through Fresco. A tap opens the card's command and
 * sends a click log named after the card's logValue, but only once setPage has given a page.
 */
package com.baidu.yiju.app.feature.index.wigdet

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.index.entity.IndexCardEntity
import com.baidu.yiju.app.feature.index.entity.IndexEntity
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.log.Logger
import com.baidu.yiju.utils.CommonUtil
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView

class CreateAndSearchView : LinearLayout, View.OnClickListener {

    private var mRoot: View? = null
    private var mLeftIv: SimpleDraweeView? = null
    private var mRightIv: SimpleDraweeView? = null
    private var mLeftCard: IndexCardEntity? = null
    private var mRightCard: IndexCardEntity? = null
    /**
     * The width-to-height ratio of each image, used by setHeight.
     */
    private var mRatio: Double = 2.33
    private var mPage: String? = null

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        // Because View.inflate is given this view as the root, it returns that root, so mRoot is
        // this layout itself.
        mRoot = View.inflate(context, R.layout.index_create_search_view, this)
        val mLayoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mLayoutParams.topMargin = UnitUtils.dip2px(context, 8f)
        mRoot?.layoutParams = mLayoutParams
        orientation = LinearLayout.HORIZONTAL
        initView()
    }

    private fun initView() {
        mLeftIv = mRoot?.findViewById(R.id.index_left_iv)
        mRightIv = mRoot?.findViewById(R.id.index_right_iv)
        initListener()
        setHeight()
    }

    private fun initListener() {
        mLeftIv?.setOnClickListener(this)
        mRightIv?.setOnClickListener(this)
    }

    private fun setHeight() {
        layoutParams = mRoot?.layoutParams
        // Each image gets half of the screen width left after 42dp of spacing. For example, on a
        // 1080px screen at density 3, (1080 - 126) / 2 = 477, and 477 / 2.33 ≈ 204.7, which is
        // truncated to a row height of 204.
        val ivWidth = (CommonUtil.getScreenWidth(context) - UnitUtils.dip2px(context, 42f)) / 2
        val newHeight = (ivWidth / mRatio).toInt()
        layoutParams.height = newHeight
        mRoot?.layoutParams = layoutParams
    }

    fun bindData(entity: IndexEntity) {
        if (entity.cardList == null) {
            return
        }
        val size = entity.cardList.size
        // With fewer than two cards, the earlier cards and images stay in place.
        if (size < 2) {
            return
        }
        // The row always shows the last two cards. With three cards, these are the cards at
        // indices 1 and 2.
        mLeftCard = entity.cardList[size - 2]
        mRightCard = entity.cardList[size - 1]
        setIcon(mLeftIv, mLeftCard?.pic)
        setIcon(mRightIv, mRightCard?.pic)
    }

    fun setPage(page: String) {
        mPage = page
    }

    private fun setIcon(view: SimpleDraweeView?, url: String?) {
        // An empty url clears the view's previous image.
        if (TextUtils.isEmpty(url)) {
            view?.controller = null
            return
        }
        val controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(url)
                .build()
        view?.controller = controller
    }

    override fun onClick(v: View?) {
        if (v === mLeftIv) {
            SchemeBuilder(mLeftCard?.cmd).go(context)
            // No log is sent when the card has no logValue. A tap still navigates even if the card
            // has no command.
            if (mLeftCard?.logValue != null) {
                sendLog(mLeftCard?.logValue!!)
            }
        } else if (v === mRightIv) {
            SchemeBuilder(mRightCard?.cmd).go(context)
            if (mRightCard?.logValue != null) {
                sendLog(mRightCard?.logValue!!)
            }
        }
    }

    private fun sendLog(param: String) {
        // Empty values are dropped, and so is any tap made before setPage has been called.
        if (TextUtils.isEmpty(param)) {
            return
        }
        val page = mPage
        if (page != null) {
            // The event name is the card's logValue followed by "_clk". For example, "create"
            // becomes "create_clk".
            Logger.sendUbcLog("click", param + "_clk", page, "2742")
        }
    }
}
