/*
 * Base holder for feed rows. Its bind overloads fall through from payload to position to
 * model-only, so subclasses need implement just bind(model). Lifecycle, focus and player hooks do
 * nothing unless overridden.
 */
package com.baidu.rm.widget.feedcontainer

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class FeedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(model: FeedModel?)

    open fun bind(model: FeedModel?, position: Int) {
        bind(model)
    }

    open fun bind(model: FeedModel?, position: Int, payload: List<Any>?) {
        bind(model, position)
    }

    open fun onViewAttached() {

    }

    open fun onViewDetached() {

    }

    open fun onViewRecycled() {

    }

    open fun onFocusChange(hasFocus: Boolean) {
    }

    open fun onPlayerPause() {

    }

    open fun onPlayerResume() {

    }
}
