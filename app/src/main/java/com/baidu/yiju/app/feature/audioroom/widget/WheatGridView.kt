/*
 * Shows seat entries in a four-column grid where the first entry takes a whole row and sits
 * centered. The constructors inflate the layout and attach a GridLayoutManager with a span lookup.
 * They also add an item decoration that pads position 0 and set up a WheatAdapter. Callers then
 * pass a seat list to setData, which gives it to the adapter and redraws the items.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.adapter.WheatAdapter
import com.baidu.yiju.app.feature.audioroom.entity.SeatEntity
import com.baidu.yiju.utils.CommonUtil
import com.baidu.yiju.utils.UiUtil

class WheatGridView : RelativeLayout {

    private var mRecyclerView: RecyclerView? = null

    private var mAdapter: WheatAdapter? = null

    /**
     * Width of one grid cell in pixels: the screen width minus 28dp, split four ways with integer
     * division. For a 1080px screen at density 3, (1080 - 84) / 4 = 249.
     */
    private val mItemWidth by lazy {
        (CommonUtil.getScreenWidth(context) - UiUtil.dip2px(context, 28f)) / 4
    }

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        View.inflate(context, R.layout.view_wheat_grid, this)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        mRecyclerView = findViewById(R.id.wheat_recycler)

        val layoutManager = GridLayoutManager(context, 4)
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Position 0 fills all four spans, so it gets a row to itself; every other item
                // takes one span, four to a row.
                return if (position == 0) SPAN_SIZE_FULL else SPAN_SIZE_NORMAL
            }
        }
        mRecyclerView?.layoutManager = layoutManager
        mRecyclerView?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)

                val width = parent.width
                // Only position 0 gets offsets, each equal to half the space left beside one cell:
                // with parent width 1080 and cell 249, both sides get (1080 - 249) / 2 = 415,
                // which centers the item in its row.
                when (parent.getChildAdapterPosition(view)) {
                    0 -> {
                        // 首个 item 左右间距，使其居中
                        outRect.right = (width - mItemWidth) / 2
                        outRect.left = (width - mItemWidth) / 2
                    }
                }
            }
        })

        mAdapter = WheatAdapter(context)
        mRecyclerView?.adapter = mAdapter
    }

    fun setData(userList: MutableList<SeatEntity>) {
        // Made visible on every call, even for an empty list, and all items are rebound rather
        // than diffed.
        visibility = View.VISIBLE
        mAdapter?.setData(userList)
        mAdapter?.notifyDataSetChanged()
    }

    companion object {
        const val SPAN_SIZE_FULL = 4
        const val SPAN_SIZE_NORMAL = 1
    }
}
