/*
 * Holds two seat views, a grid and a list, and shows one of them based on RoomEntity's room mode
 * or the boolean passed to switchRoomMode. It observes the shared RoomEntity only while attached
 * to a window, joining on attach and leaving on detach. Notifications arrive as a Pair of an
 * integer code and a payload. Each known code refreshes the seat data or shows or hides the list.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import com.baidu.yiju.app.feature.audioroom.entity.SeatEntity
import java.util.Observable
import java.util.Observer

class WheatContainer : LinearLayout, Observer {

    private val mGridWheat: WheatGridView by lazy {
        findViewById<WheatGridView>(R.id.wheat_grid)
    }

    private val mListWheat: WheatListView by lazy {
        findViewById<WheatListView>(R.id.wheat_list)
    }

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        inflate(context, R.layout.wheat_container, this)
        orientation = VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    fun switchRoomMode(isChat: Boolean) {
        mGridWheat.setVisibility(if (isChat) View.VISIBLE else View.GONE)
        mListWheat.setVisibility(if (isChat) View.GONE else View.VISIBLE)
    }

    /**
     * This reads the seat list from the shared RoomEntity, the same source the code 1 and 9004
     * notifications use.
     */
    fun bindData() {
        updateData(RoomEntity.get().wheatList)
    }

    private fun updateData(userList: MutableList<SeatEntity>) {
        // room mode 1 shows the grid, every other mode shows the list
        if (RoomEntity.get().roomMode == null ||
            RoomEntity.get().roomMode != 1
        ) {
            // The grid is made GONE here, so it gives up its layout space. A null mode also
            // takes this branch.
            mListWheat.setData(userList)
            mGridWheat.setVisibility(View.GONE)
        } else {
            mGridWheat.setData(userList)
            mListWheat.setVisibility(View.GONE)
        }
    }

    override fun update(observable: Observable?, o: Any?) {
        // A null payload is ignored. The second value of the pair is read only for code 1002, and
        // codes not listed below do nothing.
        val ro = o as Pair<Int, Any>?
        ro?.let {
            when (it.first) {
                1,
                9004 -> {
                    updateData(RoomEntity.get().wheatList)
                }
                1002 -> {
                    // For this code the payload is the new seat list, and it is used in place of
                    // RoomEntity's stored list.
                    updateData(it.second as ArrayList<SeatEntity>)
                }
                1013 -> {
                    // The list is shown again unless roomType is exactly 2. A null roomType counts
                    // as not 2, so the list is shown.
                    if (RoomEntity.get().roomType == null ||
                        RoomEntity.get().roomType != 2
                    ) {
                        mListWheat.setVisibility(View.VISIBLE)
                    }
                }
                1012 -> {
                    var isShowWheat = true
                    // The list is hidden only when a game config exists and its showSeat value is
                    // 0. If the game info or its config is missing, isShowWheat stays true and the
                    // view is left as it is.
                    RoomEntity.get().currentGameInfo?.gameConf?.let {
                        isShowWheat = it.getShowSeat() != 0
                    }
                    if (!isShowWheat) {
                        mListWheat.setVisibility(View.GONE)
                    }
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        RoomEntity.get().addObserver(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        RoomEntity.get().deleteObserver(this)
    }
}
