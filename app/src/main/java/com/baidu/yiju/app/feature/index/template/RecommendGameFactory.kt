/*
 * Turns JSON feed entries into recommended-game rows and binds them to views. createModel reads
 * name, pic and cmd, which are required, plus course_cmd, log_value and game_id, which are
 * optional, into a model tagged with the factory's type. createViewHolder inflates the row, and
 * its holder loads the cover image and wires two tap targets. A cover tap sends a click log
 * carrying the game id and then opens cmd through SchemeBuilder, while a course tap opens
 * course_cmd.
 */
package com.baidu.yiju.app.feature.index.template

import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.rm.widget.feedcontainer.json.FeedTemplateFactory
import com.baidu.yiju.R
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.log.IndexPageLogger
import com.facebook.drawee.view.SimpleDraweeView
import org.json.JSONObject
import java.util.LinkedList

class RecommendGameFactory(private val type: Int) : FeedTemplateFactory() {
    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.view_index_recommend_game,
            parent,
            false
        )

        return RecommendGameViewHolder(view)
    }

    override fun createModel(data: JSONObject?): FeedModel? {
        return if (data != null) {
            // getString throws if name, pic or cmd is absent, so an incomplete entry fails here;
            // the three optional keys fall back to empty strings.
            val name = data.getString("name")
            val pic = data.getString("pic")
            val cmd = data.getString("cmd")
            val courseCmd = data.optString("course_cmd", "")
            val logValue = data.optString("log_value", "")
            val gameId = data.optString("game_id", "")
            RecommendGameModel(name, pic, cmd, courseCmd, logValue, gameId)
        } else {
            null
        }
    }

    /**
     * The model is an inner class so its constructor can hand the enclosing factory's type to
     * FeedModel.
     */
    inner class RecommendGameModel(
        val name: String,
        val pic: String,
        val cmd: String,
        val courseCmd: String,
        val logValue: String,
        val gameId: String
    ) : FeedModel(type)

    inner class RecommendGameViewHolder(itemView: View) : FeedViewHolder(itemView) {
        /**
         * Each view is looked up once per holder, on first access; a null result makes bind skip
         * that view.
         */
        private val cover: SimpleDraweeView? by lazy {
            itemView.findViewById<SimpleDraweeView>(R.id.index_recommend_game_cover)
        }

        private val course: View? by lazy {
            itemView.findViewById<View>(R.id.index_recommend_game_course)
        }

        override fun bind(model: FeedModel?) {
            // A model of any other class returns early, leaving the views untouched.
            val data = model as? RecommendGameModel ?: return

            cover?.setImageURI(data.pic)

            // Listeners are set again on every bind, so a recycled holder acts on the model it
            // last bound.
            cover?.setOnClickListener {
                val eventData = LinkedList<Pair<String, String>>()
                eventData.add(Pair("game_id", data.gameId))
                IndexPageLogger.sendClickLog("quickjoin_clk", "index", eventData)
                val scheme = SchemeBuilder(data.cmd)
                scheme.go(itemView.context)
            }

            // Unlike the cover tap, a course tap sends no click log.
            course?.setOnClickListener {
                val scheme = SchemeBuilder(data.courseCmd)
                scheme.go(itemView.context)
            }
        }
    }
}
