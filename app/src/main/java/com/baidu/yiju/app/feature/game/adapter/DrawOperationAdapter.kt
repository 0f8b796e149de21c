/*
 * Lays out gift entries in equal-width columns across the screen width minus 28dp, with at most
 * three columns. setData sets the column count from the list size, and each bind writes the row's
 * position and column width into its GiftInfo. The item view then reads these values.
 */
package com.baidu.yiju.app.feature.game.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.yiju.app.feature.game.entity.UserDrawEntity
import com.baidu.yiju.app.feature.game.widget.UserDrawOperationItemView
import com.baidu.yiju.utils.CommonUtil

class DrawOperationAdapter(mContext: Context) : RecyclerView.Adapter<DrawOperationAdapter.DrawGiftHolder>() {
    private val mDatas: ArrayList<UserDrawEntity.GiftInfo> = ArrayList()
    private var mContainerWidth: Int = 0
    /**
     * This starts at 3 so that a width is ready before any data arrives. setData lowers it for
     * shorter lists.
     */
    private var mCount: Int = 3
    private var mItemWidth: Int = 0

    init {
        val screenWidth = CommonUtil.getScreenWidth(mContext)
        mContainerWidth = screenWidth - UnitUtils.dip2px(mContext, 28f)
        // Example: a 1080px screen at density 3 gives 1080 - 84 = 996, so each column is 332px.
        mItemWidth = mContainerWidth / mCount
    }

    fun setData(list: List<UserDrawEntity.GiftInfo>?) {
        // A null or empty list is ignored and the current items stay. This also keeps mCount from
        // reaching zero in the division below.
        if (list.isNullOrEmpty()) {
            return
        }
        mDatas.clear()
        mDatas.addAll(list)
        // With two items, each one takes half the width, 498px in the example above. More than
        // three items still use a third each.
        mCount = if (list.size > 3) 3 else list.size
        mItemWidth = mContainerWidth / mCount
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawGiftHolder {
        val view = UserDrawOperationItemView(parent.context)
        return DrawGiftHolder(view)
    }

    override fun onBindViewHolder(holder: DrawGiftHolder, position: Int) {
        val data = mDatas[position]
        // This changes the caller's GiftInfo objects, because the list stores them as given.
        data.position = position
        data.width = mItemWidth
        holder.bind(data)
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    class DrawGiftHolder(private val view: UserDrawOperationItemView) : RecyclerView.ViewHolder(view) {

        fun getView(): UserDrawOperationItemView {
            return view
        }

        fun bind(info: UserDrawEntity.GiftInfo?) {
            info?.let {
                view.bindData(it)
            }
        }
    }
}
