/*
 * Lets FeedAction subclasses reach the container RecyclerView's adapter, which is null until one
 * is set.
 */
package com.baidu.rm.widget.feedcontainer

import androidx.recyclerview.widget.RecyclerView

open class ExtFeedAction<T>(val feedContainer: FeedContainer<T>) : FeedAction<T>(feedContainer) {

    protected fun getAdapter(): RecyclerView.Adapter<*>? {
        return feedContainer.getRecyclerView().adapter
    }

}
