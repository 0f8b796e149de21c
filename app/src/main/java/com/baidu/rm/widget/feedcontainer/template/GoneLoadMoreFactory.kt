package com.baidu.rm.widget.feedcontainer.template

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.rm.widget.feedcontainer.stub.LoadMoreViewStub

/**
 * List footer that never shows: the footer row keeps its LoadMoreModel but has no height, for
 * lists that load one page only.
 */
open class GoneLoadMoreFactory<T> : LoadMoreFactory<T>() {

    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        val loadMore = LoadMoreViewStub(parent.context)
        loadMore.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0)
        loadMore.visibility = View.GONE
        return LoadMoreViewHolder(loadMore)
    }
}
