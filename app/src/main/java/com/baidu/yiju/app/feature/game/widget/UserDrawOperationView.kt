/*
 * Shows the gift operation panel: a top background image, a painting count and a horizontal list
 * of gifts. init inflates the layout and creates the adapter once. bindData then fills the image
 * and the count text and hands the entity's gift list to the adapter, and it can be called again
 * with new data.
 */
package com.baidu.yiju.app.feature.game.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.game.adapter.DrawOperationAdapter
import com.baidu.yiju.app.feature.game.entity.UserDrawEntity
import com.baidu.yiju.app.feature.index.wigdet.OperationRecyclerView
import com.facebook.drawee.view.SimpleDraweeView

/**
 *
 * desc :礼物-运营位
 *
 */
class UserDrawOperationView : RelativeLayout {

    private var mRoot: View? = null
    private var mTopBg: SimpleDraweeView? = null
    private var mDrawCount: TextView? = null
    private var mRecyclerView: OperationRecyclerView? = null
    private var mOperationAdapter: DrawOperationAdapter? = null

    private var mEntity: UserDrawEntity? = null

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
        // With this as the parent the layout is attached here, so mRoot is this view and the
        // lookups below find its children.
        mRoot = View.inflate(context, R.layout.user_draw_operation_view, this)
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        initView()
    }

    private fun initView() {
        mTopBg = mRoot?.findViewById(R.id.operation_top_bg)
        mDrawCount = mRoot?.findViewById(R.id.tv_operation_draw_count)
        mRecyclerView = mRoot?.findViewById(R.id.operation_recycler)
        // A horizontal, non-reversed layout, so the gifts run left to right in list order.
        mRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mOperationAdapter = DrawOperationAdapter(context)
        mRecyclerView?.adapter = mOperationAdapter
    }

    fun bindData(entity: UserDrawEntity) {
        mEntity = entity
        mTopBg?.setImageURI(entity.topBg)
        // totalNumber fills the format argument of the painting_count string.
        mDrawCount?.text = context.getString(R.string.painting_count, entity.totalNumber)
        // mEntity was just set, so this passes entity.giftList to the adapter created in initView.
        mOperationAdapter?.setData(mEntity?.giftList)
    }

}
