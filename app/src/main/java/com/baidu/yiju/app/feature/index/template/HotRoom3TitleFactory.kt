/*
 * Builds the title row for the hot room list, with its game filter. createModel turns the JSON
 * "game_list" into GameEntity values and stores them in an inner model. The holder shows the
 * current game's name and opens HotRoom3FilterDialog on tap. Picking a game writes it back into
 * the model, redraws the row and passes the game to IndexFeedAction.updateFilter.
 */
package com.baidu.yiju.app.feature.index.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.rm.widget.feedcontainer.json.FeedTemplateFactory
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.index.entity.GameEntity
import com.baidu.yiju.app.feature.index.wigdet.HotRoom3FilterDialog
import com.baidu.yiju.log.IndexPageLogger

import org.json.JSONObject

class HotRoom3TitleFactory(private val type: Int) : FeedTemplateFactory() {

    /**
     * Null data gives a null model rather than an empty title.
     */
    override fun createModel(data: JSONObject?): FeedModel? {
        return data?.let {
            val games =
                    sequence {
                        // A missing "game_list", "game_id" or "name" throws JSONException, and
                        // nothing here catches it.
                        val games = data.getJSONArray("game_list")
                        for (i in 0 until games.length()) {
                            val obj = games.getJSONObject(i)
                            // Order is preserved, so two entries in the JSON give a two-element
                            // array in the same order.
                            yield(GameEntity(obj.getString("game_id"), obj.getString("name")))
                        }
                    }.toList().toTypedArray()

            // The current game starts as GameEntity.all, because the constructor default is used.
            return@let HotRoom3TitleModel(games)
        }
    }

    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        return object: FeedViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.view_index_hot_room_3_title, parent, false)) {

            /**
             * Each view is looked up at most once per holder and is null if the layout lacks the
             * id.
             */
            private val clickArea: View? by lazy {
                itemView.findViewById<View>(R.id.index_hot_room_3_filter_click)
            }
            private val vCurrent: TextView? by lazy {
                itemView.findViewById<TextView>(R.id.index_hot_room_title_current)
            }

            override fun bind(model: FeedModel?) {
                (model as? HotRoom3TitleFactory.HotRoom3TitleModel)?.let { m ->
                    vCurrent?.text = m.current.name
                    // The listener is replaced on every bind, so it always closes over the model
                    // bound last.
                    clickArea?.setOnClickListener { v ->
                        HotRoom3FilterDialog.from(v.context)
                            .current(m.current)
                            .games(m.games)
                            .onSelectedListener { gameEntity ->
                                m.current = gameEntity
                                // Redrawing the item calls bind again, which refreshes vCurrent
                                // with the newly chosen name.
                                feedAction.notifyItemChanged(adapterPosition)
                                val action = feedAction
                                (action as? IndexFeedAction)?.updateFilter(gameEntity)
                            }
                            .show()

                        // The log is sent on every tap, whether or not a game is then picked.
                        IndexPageLogger.sendUbcLog(
                                "click",
                                "allroom_check_clk",
                                "index",
                                "2742",
                                null)
                    }
                }
            }
        }
    }

    /**
     * Being inner lets the model read the factory's type and feedAction.
     */
    inner class HotRoom3TitleModel(val games: Array<GameEntity>, var current: GameEntity = GameEntity.all) : FeedModel(type) {
        // Resolved once, when the model is created
        private val spanSize: Int = (this@HotRoom3TitleFactory.feedAction as? IndexFeedAction)?.fullSpan ?: 1

        override fun getSpanSize(): Int {
            return spanSize
        }
    }
}
