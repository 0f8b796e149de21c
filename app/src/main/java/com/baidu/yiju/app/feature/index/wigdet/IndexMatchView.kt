/*
 * Shows the first card of the home data's card list as one clickable image. init inflates the
 * layout, attaches the click handler and fixes the image height from the screen width. bindData
 * keeps the first card and loads its picture. A click opens the card's command and sends a click
 * log when both the card's log value and the page from setPage are present.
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
import com.facebook.drawee.controller.AbstractDraweeController
import com.facebook.drawee.view.SimpleDraweeView

class IndexMatchView : LinearLayout, View.OnClickListener {
    private var mRoot: View? = null
    private var mMatchIv: SimpleDraweeView? = null
    /**
     * Width-to-height ratio of the image.
     */
    private val mRatio = 2.3 //宽高比

    private var mPage: String? = null
    /**
     * 赛事卡片的数据实体
     */
    private var mEntity: IndexCardEntity? = null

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
        mRoot = inflate(context, R.layout.index_match_view, this)
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        orientation = LinearLayout.VERTICAL
        initView()
    }

    private fun initView() {
        mMatchIv = mRoot?.findViewById(R.id.index_match_iv)
        initListener()
        setHeight()
    }

    private fun initListener() {
        mMatchIv?.setOnClickListener(this)
    }


    private fun setHeight() {
        val params = mMatchIv?.layoutParams
        // Height is the screen width less 28dp, divided by the ratio; on a 1080-pixel screen at
        // density 3, (1080 − 84) / 2.3 ≈ 433 pixels.
        val imageHeight = ((CommonUtil.getScreenWidth(context) - UnitUtils.dip2px(context, 28f)) / mRatio).toInt()
        params?.height = imageHeight
        mMatchIv?.layoutParams = params
    }

    /**
     * A null or empty card list returns early, leaving the previous card and image in place.
     */
    fun bindData(entity: IndexEntity) {
        if (entity.cardList == null) {
            return
        }
        if (entity.cardList?.size!! < 1) {
            return
        }
        mEntity = entity.cardList?.get(0)
        setIcon(mMatchIv, entity.cardList?.get(0)?.pic)
    }

    fun setPage(page: String) {
        mPage = page
    }

    /**
     * 动态的设置ICon
     */
    private fun setIcon(view: SimpleDraweeView?, url: String?) {
        // An empty url clears the current image.
        if (TextUtils.isEmpty(url)) {
            view?.controller = null
            return
        }
        var controller: AbstractDraweeController<*, *>? = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true).setUri(url).build()
        view?.controller = controller
    }

    /**
     * Navigation always runs first; the log is skipped when the card has no log value or no page
     * has been set.
     */
    override fun onClick(v: View?) {
        if (v == mMatchIv) {
            SchemeBuilder(mEntity?.cmd).go(context)
            if (TextUtils.isEmpty(mEntity?.logValue)) {
                return
            }
            mPage?.let {
                Logger.sendUbcLog("click", "${mEntity?.logValue}_clk", it, "2742")
            }
        }
    }
}
