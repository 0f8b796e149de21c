/*
 * Turns data of type T into a feed model and builds its view holder.
 */
package com.baidu.rm.widget.feedcontainer

import android.view.ViewGroup

interface ITemplateFactory<T> {

    /**
     * May throw, and may return null instead of a model.
     */
    @Throws(Exception::class)
    fun createModel(data: T): FeedModel?

    fun createViewHolder(parent: ViewGroup): FeedViewHolder

}
