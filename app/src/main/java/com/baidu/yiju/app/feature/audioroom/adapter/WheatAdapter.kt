/*
 * Lays out the room's seats. Both the row count and the row type come from the global RoomEntity
 * room mode. Mode 1 always shows a fixed grid of WHEAT_COUNT cells, and any other mode shows one
 * list row per seat in the data. setData only replaces the list, so the caller must request a
 * redraw afterwards.
 */
package com.baidu.yiju.app.feature.audioroom.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.entity.SeatEntity
import com.baidu.yiju.app.feature.audioroom.widget.WheatGridItem
import com.baidu.yiju.app.feature.audioroom.widget.WheatListItem

class WheatAdapter (val context:Context): RecyclerView.Adapter<RecyclerView.ViewHolder>(){
    companion object {
        /**
         * Fixed number of grid cells in mode 1, whatever the length of the seat list.
         */
        const val WHEAT_COUNT = 9
        const val VIEW_TYPE_CHAT = 1
        const val VIEW_TYPE_GAME = 2
    }

    private var mUserList = listOf<SeatEntity>()

    // 创建View，被LayoutManager所用
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than VIEW_TYPE_CHAT gets the list row, and VIEW_TYPE_CHAT gets the grid
        // cell.
        if (viewType != VIEW_TYPE_CHAT) {
            //麦位选择
            return WheatHolder(WheatListItem(parent.context))
        }

        //九宫格
        return WheatHolder(WheatGridItem(parent.context))
    }

    // 将数据与界面进行绑定的操作
    override fun onBindViewHolder(fvh: RecyclerView.ViewHolder, position: Int) {
        // In mode 1 there can be more cells than seats, for example 9 cells for 6 seats. Cells
        // past the end of the list are left unbound.
        if(mUserList.size <= position){
            return
        }
        if (fvh is WheatHolder) {
            fvh.bind(mUserList[position], position)
        }
    }

    // 获取数据的数量
    override fun getItemCount(): Int {
        // The room mode is read again on every call, so the adapter follows the mode's current
        // value.
        val roomMode = RoomEntity.get().roomMode
        return if (null != roomMode && roomMode == 1) {
            WHEAT_COUNT
        } else {//数据源的个数
            mUserList.size
        }
    }

    // 通过判断item类型，来获取不同的布局
    override fun getItemViewType(position: Int): Int {
        val roomMode = RoomEntity.get().roomMode
        // Every position gets the same type, decided only by the room mode.
        var viewType = VIEW_TYPE_GAME
        if (null != roomMode && roomMode == 1) {
            viewType = VIEW_TYPE_CHAT
        }
        return viewType
    }

    /**
     * 设置数据源
     */
    fun setData(userList: List<SeatEntity>) {
        // No change notification is sent here.
        mUserList = userList
    }

    class WheatHolder(val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(seat: SeatEntity?,position: Int) {
            if (null == seat) {
                return
            }
            // Each item widget is sent the seat and its position. Any other kind of view is left
            // unbound.
            if (view is WheatGridItem) {
                view.bindData(seat, position)
            }else if(view is WheatListItem){
                view.bindData(seat, position)
            }

        }
    }

}
