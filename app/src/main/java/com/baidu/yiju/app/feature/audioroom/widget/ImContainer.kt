/*
 * Shows the room's chat messages in a vertical RecyclerView filled from the shared
 * AudioRoomImManager. The view registers itself as the manager's listener when it is built, so
 * removeMessageListener is the matching call when it goes away. Each update resets the adapter's
 * data to the whole list.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.yiju.app.feature.audioroom.adapter.ImContainerAdapter
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomImManager

/**
 * 聊天模式下的消息列表，数据来自 AudioRoomImManager，新消息到达时滚到最后一条
 */
class ImContainer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle), AudioRoomImManager.IMessageListener {

    private val mMessageManager = AudioRoomImManager.getInstance()
    private val mAdapter = ImContainerAdapter(context)
    private val mRecyclerView = RecyclerView(context)

    init {
        // stackFromEnd keeps a short list pinned to the bottom, next to the newest message.
        mRecyclerView.layoutManager = FixLinearLayoutManager(context, LinearLayoutManager.VERTICAL, false).apply {
            stackFromEnd = true
        }
        mRecyclerView.adapter = mAdapter
        addView(mRecyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        mAdapter.setData(mMessageManager.messageList)
        mMessageManager.addMessageListener(this)
    }

    override fun onMessageUpdate() {
        val list = mMessageManager.messageList
        mAdapter.setData(list)
        // Scrolls to the last index, e.g. 4 of 5 messages. An empty list is skipped, since -1 is
        // no position.
        if (list.isNotEmpty()) {
            mRecyclerView.scrollToPosition(list.size - 1)
        }
    }

    fun removeMessageListener() {
        mMessageManager.removeMessageListener(this)
    }
}
