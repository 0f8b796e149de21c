/*
 * Holds the chat messages shown in the room's message list and binds each one to a holder inflated
 * from the item layout. setData swaps the whole list and then redraws every row.
 */
package com.baidu.yiju.app.feature.audioroom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.entity.AudioRoomMessageEntity
import com.baidu.yiju.app.feature.audioroom.holder.AudioRoomImPanelViewHolder

/**
 * 聊天窗口adapter
 */
class ImContainerAdapter(val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty so the list shows no rows until setData is first called.
     */
    private var mList = listOf<AudioRoomMessageEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AudioRoomImPanelViewHolder(LayoutInflater.from(context).inflate(R.layout.im_container_item, parent, false))
    }

    override fun onBindViewHolder(fvh: RecyclerView.ViewHolder, position: Int) {
        if (fvh is AudioRoomImPanelViewHolder) {
            // Skips binding if the list is shorter than the position being bound, so an index past
            // the end is never read.
            if (mList.size <= position) {
                return
            }
            fvh.bind(mList[position])
        }
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    /**
     * 设置数据源
     */
    fun setData(list: List<AudioRoomMessageEntity>) {
        mList = list
        // Every row is redrawn, because the old and new lists are not compared.
        notifyDataSetChanged()
    }
}
