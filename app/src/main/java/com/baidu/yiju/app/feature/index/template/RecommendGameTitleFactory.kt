/*
 * Builds the title row shown above the recommended games, whose click area opens a "more" scheme.
 * createModel wraps more_cmd in a model with the fixed type 5. The anonymous holder sets a
 * listener that sends a UBC click log before opening that scheme. The model reports a span size
 * that is fixed when it is built, and the feed container reads it through getSpanSize.
 */
package com.baidu.yiju.app.feature.index.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.rm.widget.feedcontainer.json.FeedTemplateFactory
import com.baidu.yiju.R
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.log.IndexPageLogger
import org.json.JSONObject

class RecommendGameTitleFactory : FeedTemplateFactory() {
    override fun createModel(data: JSONObject?): FeedModel? {

        // Null data yields an empty command, so a model is still made; a non-null object without
        // more_cmd makes getString throw.
        val moreCmd = data?.getString("more_cmd") ?: ""

        return RecommendGameTitleModel(moreCmd)
    }

    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(
                R.layout.view_index_recommend_game_title,
                parent,
                false
            )

        return object : FeedViewHolder(view) {

            private val clickArea: View? by lazy {
                itemView.findViewById<View>(R.id.index_recommend_game_title_click)
            }

            // The listener is replaced on each bind, so a recycled holder opens the moreCmd of its
            // latest model.
            override fun bind(model: FeedModel?) {
                val data = model as? RecommendGameTitleModel ?: return
                clickArea?.setOnClickListener {
                    // The log fields are constants; only the click itself is recorded, with no
                    // per-item data.
                    IndexPageLogger.sendUbcLog(
                        type = "click",
                        value = "moreicon_clk",
                        page = "index",
                        id = "2742",
                        extras = null
                    )
                    val scheme = SchemeBuilder(data.moreCmd)
                    scheme.go(itemView.context)
                }
            }
        }
    }

    /**
     * The type is hardcoded as 5, unlike RecommendGameFactory, which takes its type from its
     * constructor.
     */
    inner class RecommendGameTitleModel(val moreCmd: String) : FeedModel(5) {

        // The title spans the full row when the feed action provides a full span
        private val spanSize: Int = (feedAction as? IndexFeedAction)?.fullSpan ?: 1

        /**
         * The value is read from feedAction only once, at construction, so later changes to
         * feedAction are not reflected; a null feedAction, or one of another class, gives 1.
         */
        override fun getSpanSize(): Int {
            return spanSize
        }
    }
}
