/*
 * Supplies a placeholder row whose model carries only the type given to the constructor. Its
 * holder is a bare View one pixel tall that never binds data.
 */
package com.baidu.yiju.app.feature.index.template

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.rm.widget.feedcontainer.json.FeedTemplateFactory

import org.json.JSONObject

class HotRoom3EmptyPlaceholderFactory(val type: Int) : FeedTemplateFactory() {

    override fun createModel(data: JSONObject?): FeedModel {
        return FeedModel(type)
    }

    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        return object: FeedViewHolder(View(parent.context)) {
            init {
                // Full width with a height of 1 keeps the row in the list while taking almost no
                // space.
                itemView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1)
            }

            override fun bind(model: FeedModel?) {
                //Nothing
            }
        }
    }
}
