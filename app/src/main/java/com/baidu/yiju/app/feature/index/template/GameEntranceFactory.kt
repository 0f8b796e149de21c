/*
 * Provides the game entrance card for the index feed. createModel parses the JSON into an
 * IndexCardEntity through IndexCardEntity.parseData and wraps it in a model. createViewHolder
 * wraps a fresh GameEntranceView. The feed later passes that model to bind, which hands the entity
 * to the view.
 */
package com.baidu.yiju.app.feature.index.template

import android.view.ViewGroup

import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.yiju.app.feature.index.entity.IndexCardEntity
import com.baidu.yiju.app.feature.index.wigdet.GameEntranceView

import org.json.JSONObject

class GameEntranceFactory : FeedTemplateFactory<JSONObject>() {

    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        val view = GameEntranceView(parent.context)
        return GameEntranceHolder(view)
    }

    override fun createModel(data: JSONObject?): FeedModel {
        val model = GameEntranceModel()
        model.loadFromJson(data)
        return model
    }

    private class GameEntranceModel : FeedModel(IndexStyle.ITEM_GAME_ENTRANCE) {

        var mEntity: IndexCardEntity? = null

        fun loadFromJson(jsonObject: JSONObject?) {
            mEntity = IndexCardEntity.parseData(jsonObject)
        }

        /**
         * A fixed span of 2, whatever the feed's column count is.
         */
        override fun getSpanSize(): Int {
            return 2
        }

    }

    private class GameEntranceHolder(private val entranceView: GameEntranceView) : FeedViewHolder(entranceView) {

        private var mModel: GameEntranceModel? = null

        override fun bind(feedModel: FeedModel?) {
            // A null model casts to null, and a non-null model of another class throws
            // ClassCastException.
            mModel = feedModel as GameEntranceModel?
            mModel?.mEntity?.let {
                entranceView.bindData(it)
            }
        }

    }
}
