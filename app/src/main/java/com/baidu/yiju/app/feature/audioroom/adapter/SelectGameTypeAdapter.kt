/*
 * Shows room mode options as equal-width tags, where at most one can be selected at a time.
 * setList stores the options, redraws them and reports the first preselected option to the
 * listener. A tap calls onTagClick, which changes the isSelected and bgId fields of the shared
 * entities, keeps mSelectEntity in step, redraws, and reports the new selection. That selection
 * may be null. Set the listener before calling setList, or the initial selection is not reported.
 */
package com.baidu.yiju.app.feature.audioroom.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.entity.RoomModeEntity
import com.baidu.yiju.utils.CommonUtil
import com.baidu.yiju.utils.ListUtils

class SelectGameTypeAdapter(private val mContext: Context) : BaseAdapter() {

    private var mDatas: List<RoomModeEntity>? = null
    private var mOnTagsChangedListener: OnTagsChangedListener? = null
    /**
     * Available width is the screen width minus 62dp of fixed margin, and it is split into four
     * tags per row.
     */
    private var mContainerWidth = CommonUtil.getScreenWidth(mContext) - UnitUtils.dip2px(mContext, 62f)
    private var mCount = 4
    /**
     * Computed once when the adapter is built. For example, 1000px of container width gives 250px
     * per tag.
     */
    private var mItemWidth = mContainerWidth / mCount
    private var mSelectEntity: RoomModeEntity? = null

    override fun getCount(): Int {
        return ListUtils.getCount(mDatas)
    }

    override fun getItem(position: Int): Any {
        return ListUtils.getItem(mDatas, position)
    }

    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val inflater = LayoutInflater.from(mContext)
        // A new view and holder are inflated on every call, and convertView is not reused.
        val mView = inflater.inflate(R.layout.item_select_game_layout, parent, false)
        val params = ViewGroup.LayoutParams(mItemWidth, UnitUtils.dip2px(mContext, 38f))

        val mHolder = TagViewHolder()
        mHolder.mNameTv = mView.findViewById(R.id.name_tv)
        mHolder.mNameTv?.layoutParams = params
        // The click uses the entity at this position in the list at click time. It changes the
        // entities directly, not copies of them.
        mHolder.mNameTv?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                mDatas?.let {
                    onTagClick(it.get(position))
                }
            }
        })

        mDatas?.let {
            val item: RoomModeEntity = it[position]
            mHolder.mNameTv?.setText(item.text)
            mHolder.mNameTv?.setSelected(item.isSelected)
            // A bgId of 0 means no background is set here, so the layout's own background stays.
            if (item.bgId != 0) {
                mHolder.mNameTv?.setBackgroundResource(item.bgId)
            }
        }

        return mView
    }

    fun setList(list: List<RoomModeEntity>) {
        // An empty list is ignored, so the options already shown stay in place.
        if (ListUtils.isEmpty(list)) {
            return
        }
        mDatas = list
        notifyDataSetChanged()
        // Runs after the redraw is requested, so the listener sees the entity already stored in
        // mDatas.
        initSelect()
    }

    /**
     * 初始化的时候选中
     */
    private fun initSelect() {
        // Finds the first item marked selected and reports it. If no item is selected,
        // mSelectEntity keeps its previous value and the listener is not called.
        mDatas?.let {
            for (item in it) {
                if (item.isSelected) {
                    mSelectEntity = item
                    mOnTagsChangedListener?.onTagsChanged(item)
                    return
                }
            }
        }
    }

    fun setOnTagsChangedListener(changedListener: OnTagsChangedListener?) {
        mOnTagsChangedListener = changedListener;
    }

    private fun onTagClick(currentItem: RoomModeEntity) {
        mDatas?.let {
            for (item in it) {
                // Uses identity, not equality. Tapping the selected tag clears it, and tapping any
                // other tag selects it. For example, with A selected, tapping A leaves nothing
                // selected and reports null. Tapping B selects B and clears A.
                if (currentItem === item) {
                    if (currentItem.isSelected) {
                        item.isSelected = false
                        item.bgId = R.drawable.bg_select_game_unselect
                        mSelectEntity = null
                        continue
                    } else {
                        item.isSelected = true
                        item.bgId = R.drawable.bg_select_game_selected
                        mSelectEntity = item
                        continue
                    }
                }

                // Every tag that was not tapped is reset to unselected, which keeps the selection
                // to one tag.
                item.isSelected = false
                item.bgId = R.drawable.bg_select_game_unselect
            }
        }

        notifyDataSetChanged()
        // Reports the result after the redraw. The value is null when the tap cleared the
        // selection.
        mOnTagsChangedListener?.onTagsChanged(mSelectEntity)
    }

    private class TagViewHolder {
        var mNameTv: TextView? = null
    }

    interface OnTagsChangedListener {
        fun onTagsChanged(selectEntity: RoomModeEntity?)
    }
}
