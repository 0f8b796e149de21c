package com.baidu.yiju.app.feature.news.template.factory

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.baidu.hao123.framework.utils.UnitUtils
import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.rm.widget.feedcontainer.json.FeedTemplateFactory
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.news.template.NewsStyle

import org.json.JSONObject

class NewsSeparatorFactory : FeedTemplateFactory() {

    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        // A bare View suffices because the separator shows only its background colour.
        return SeparatorViewHolder(View(parent.context))
    }

    override fun createModel(data: JSONObject?): FeedModel {
        return FeedModel(NewsStyle.SEPARATOR)
    }

    internal class SeparatorViewHolder(itemView: View) : FeedViewHolder(itemView) {

        init {
            // RecyclerView children need RecyclerView.LayoutParams: full width and 7 dp high.
            val layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, UnitUtils.dip2pix(itemView.context, 7))
            itemView.layoutParams = layoutParams
            itemView.setBackgroundResource(R.color.grey_scale_6_normal)
        }

        /**
         * Nothing to bind; every separator looks the same.
         */
        override fun bind(model: FeedModel?) {

        }
    }

}
