/*
 * Shows one row per seat in the list given to setData. Each row is inflated from item_wheat_list
 * and filled by WheatViewHolder.bindData with the seat and its index. Unlike the grid adapter, the
 * row count follows the list size. setData replaces the list without notifying the adapter.
 */
package com.baidu.yiju.app.feature.audioroom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.entity.SeatEntity
import com.baidu.yiju.app.feature.audioroom.holder.WheatViewHolder

/**
 * 麦位排列的适配器 (使用ViewHolder模式)
 */
class WheatListAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mUserList: List<SeatEntity> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_wheat_list, parent, false)
        return WheatViewHolder(view)
    }

    override fun onBindViewHolder(fvh: RecyclerView.ViewHolder, position: Int) {
        if (fvh is WheatViewHolder) {
            // This guard only fires if the list no longer covers the position being bound.
            if (mUserList.size <= position) {
                return
            }
            fvh.bindData(mUserList[position], position)
        }
    }


    override fun getItemCount(): Int {
        return mUserList.size
    }

    fun setData(userList: List<SeatEntity>) {
        mUserList = userList
    }


}
