/*
 * Lays out a fixed grid of nine seats: position 0 is the host seat and positions 1 to 8 are normal
 * seats, each drawn by a WheatItemView built in code. getItemViewType picks the view type by
 * position, and onCreateViewHolder builds the matching holder. onBindViewHolder passes in the seat
 * at the same index of the list given to setData. setData only swaps the list reference and does
 * not notify the adapter of the change.
 */
package com.baidu.yiju.app.feature.audioroom.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.yiju.app.feature.audioroom.entity.SeatEntity
import com.baidu.yiju.app.feature.audioroom.widget.WheatItemView

/**
 * 麦位排列的适配器 (使用ViewHolder模式)
 */
class WheatGridAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val VIEW_TYPE_HOST = 1
        const val VIEW_TYPE_NORMAL = 2
        const val WHEAT_COUNT = 9   // 1个主持麦位和8个普通麦位
    }

    /**
     * Seats indexed by grid position. The list may be shorter than WHEAT_COUNT, because
     * getItemCount never reads its size.
     */
    private var mUserList: List<SeatEntity> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType) {
            VIEW_TYPE_HOST -> {
                HostWheatHolder(WheatItemView(parent.context))
            }
            else -> {
                NormalWheatHolder(WheatItemView(parent.context))
            }
        }
    }

    override fun onBindViewHolder(fvh: RecyclerView.ViewHolder, position: Int) {
        // With a list of 5 seats, positions 5 to 8 return here unbound, so a recycled view keeps
        // whatever seat it showed before.
        if (mUserList.size <= position) {
            return
        }
        when (fvh) {
            is HostWheatHolder -> {
                fvh.bind(mUserList[position], position)
            }
            is NormalWheatHolder -> {
                fvh.bind(mUserList[position], position)
            }
        }
    }
    
    fun setData(userList: List<SeatEntity>) {
        mUserList = userList
    }


    /**
     * 一共有9个麦，第一个为主麦，其他为普通麦
     */
    override fun getItemCount(): Int {
        // Always nine, however many seats setData supplied.
        return WHEAT_COUNT
    }

    /**
     * 根据位置区分麦位：VIEW_TYPE_HOST 主麦，VIEW_TYPE_NORMAL 普通麦
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HOST else VIEW_TYPE_NORMAL
    }





    class HostWheatHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(seat: SeatEntity?, position: Int) {
            // A null seat is skipped, and a view that is not a WheatItemView is left untouched.
            // NormalWheatHolder below does the same.
            seat?.let {
                if (view is WheatItemView) {
                    view.bindData(it, position)
                }
            }
        }
    }


    class NormalWheatHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(seat: SeatEntity?, position: Int) {
            seat?.let {
                if (view is WheatItemView) {
                    view.bindData(it, position)
                }
            }
        }
    }

}
