/*
 * Builds the feed placeholder shown when the record list is empty. It creates a full-width
 * EmptyView that shows the record_empty string, and a model tagged ITEM_RECORD_EMPTY. The incoming
 * JSON is ignored, so every call gives the same placeholder.
 */
package com.baidu.yiju.app.feature.my.model

import android.view.View
import android.view.ViewGroup

import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.yiju.R

import common.ui.widget.EmptyView

import org.json.JSONObject

class RecordEmptyFactory : FeedTemplateFactory<JSONObject>() {
    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        val emptyView = EmptyView(parent.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setText(parent.context.getString(R.string.record_empty))
        }
        return EmptyViewHolder(emptyView)
    }

    override fun createModel(data: JSONObject?): FeedModel {
        return EmptyModel()
    }

    private class EmptyViewHolder internal constructor(itemView: View) : FeedViewHolder(itemView) {
        /**
         * Nothing to bind because the view holds only fixed text.
         */
        override fun bind(feedModel: FeedModel?) {

        }
    }

    private class EmptyModel : FeedModel(RecordStyle.ITEM_RECORD_EMPTY)
}
