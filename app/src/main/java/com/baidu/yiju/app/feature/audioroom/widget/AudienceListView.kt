/*
 * Shows up to three audience avatars in fixed left, middle and right slots inflated from a layout,
 * and hides the unused slots or the whole view depending on how many users are passed. The slot
 * arrays are filled once at construction, and each setData call then resets slot visibility and
 * avatar images from the new list.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.entity.BaseUserEntity

import common.ui.widget.AvatarView

/**
 * 语音房间-观众头像列表组件
 */
class AudienceListView : RelativeLayout {

    companion object {
        /**
         * Must stay at three: initialize fills exactly indexes 0 to 2 of both slot arrays, so a
         * larger value would leave null slots that setData skips silently through its safe calls.
         */
        const val MAX_COUNT = 3
    }

    private var mAvatarViews: Array<AvatarView?>? = null
    private var mAvatarLayouts: Array<LinearLayout?>? = null
    private var mUserList: ArrayList<BaseUserEntity>? = null

    constructor(context: Context): super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initialize(context)
    }

    private fun initialize(context: Context) {
        View.inflate(context, R.layout.item_audience_list, this)
        this.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Index order is left, middle, right and must match mAvatarLayouts, because setData uses
        // the same index for an avatar and the layout that encloses it.
        mAvatarViews = arrayOfNulls<AvatarView>(MAX_COUNT)
        mAvatarViews?.let {
            it[0] = findViewById<View>(R.id.avatar_left) as AvatarView
            it[1] = findViewById<View>(R.id.avatar_middle) as AvatarView
            it[2] = findViewById<View>(R.id.avatar_right) as AvatarView
        }

        mAvatarLayouts = arrayOfNulls<LinearLayout>(MAX_COUNT)
        mAvatarLayouts?.let {
            it[0] = findViewById<View>(R.id.avatar_left_layout) as LinearLayout
            it[1] = findViewById<View>(R.id.avatar_middle_layout) as LinearLayout
            it[2] = findViewById<View>(R.id.avatar_right_layout) as LinearLayout
        }
    }

    /**
     * Slots hidden by an earlier call are made visible again by the loop below for each shown
     * index, so only the trailing unused slots stay hidden; for example two users hide slot 2 and
     * show slots 0 and 1, while five users show only the first three.
     */
    fun setData(userList: ArrayList<BaseUserEntity>) {
        // Undoes the GONE set by an earlier empty-list call before the new list is applied.
        if (this.visibility == View.GONE) this.visibility = View.VISIBLE
        mUserList = userList

        val showUserList: List<BaseUserEntity?>
        if (userList.size >= MAX_COUNT) {
            showUserList = userList.subList(0, MAX_COUNT)
        } else {
            showUserList = userList
            when (userList.size) {
                1 -> {
                    mAvatarLayouts?.get(1)?.visibility = View.GONE
                    mAvatarLayouts?.get(2)?.visibility = View.GONE
                }
                2 -> {
                    mAvatarLayouts?.get(2)?.visibility = View.GONE
                }
                else -> {
                    // Only an empty list reaches this branch: the whole view is hidden and the
                    // loop below draws nothing.
                    this.visibility = View.GONE
                }
            }
        }

        for (i in 0 until showUserList.size) {
            val user = showUserList[i]
            mAvatarLayouts?.get(i)?.visibility = View.VISIBLE
            mAvatarViews?.get(i)?.setAvatar(user?.headImg)
        }
    }
}
