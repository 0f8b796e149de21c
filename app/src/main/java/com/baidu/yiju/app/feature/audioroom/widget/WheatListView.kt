/*
 * Shows seat entries in one horizontal row backed by a WheatAdapter. On each setData call it reads
 * the room and game state from RoomEntity.get(). It then either hides the whole view or makes it
 * visible and gives the list to the adapter.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.adapter.WheatAdapter
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.entity.SeatEntity

class WheatListView : RelativeLayout {

    private var mRecyclerView: RecyclerView? = null

    private var mAdapter: WheatAdapter? = null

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
        View.inflate(context, R.layout.view_horizontal_list, this)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        mRecyclerView = findViewById(R.id.horizontal_recycler)

        // Horizontal orientation lays the seats out side by side in one scrolling line.
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView?.layoutManager = layoutManager

        mAdapter = WheatAdapter(context)
        mRecyclerView?.adapter = mAdapter
    }

    fun setData(userList: MutableList<SeatEntity>) {
        val roomType =
            RoomEntity.get().roomType
        // 房间类型为 2 时隐藏
        if (roomType != null && roomType == 2) {
            // Returning here skips the adapter, which keeps its previous list while the view is
            // hidden.
            visibility = View.GONE
            return
        }
        // 游戏配置不展示座位且游戏状态为 2 时隐藏
        if (RoomEntity.get().currentGameInfo?.gameConf?.showSeat == 0
            && RoomEntity.get().currentGameInfo?.gameStatus == 2
        ) {
            visibility = View.GONE
            return
        }

        visibility = View.VISIBLE
        mAdapter?.setData(userList)
        mAdapter?.notifyDataSetChanged()
    }
}
