/*
 * Builds the empty-state feed item. createModel parses the JSON with UserDrawEntity.parseEmptyInfo
 * into an EmptyModel, and createViewHolder inflates view_user_draw_empty. On bind, the holder
 * shows the button only when the parsed entity marks the viewer as the owner, and a click opens
 * the entity's defaultCmd through SchemeBuilder.
 */
package com.baidu.yiju.app.feature.game.template

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.game.entity.UserDrawEntity
import com.baidu.yiju.app.scheme.SchemeBuilder

import org.json.JSONObject

class UserDrawEmptyFactory : FeedTemplateFactory<JSONObject>() {
    override fun createModel(data: JSONObject?): FeedModel {
        return EmptyModel().apply {
            loadFromJson(data)
        }
    }

    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_user_draw_empty, parent, false)
        return EmptyViewHolder(view)
    }


    internal class EmptyModel : FeedModel(UserDrawStyle.ITEM_EMPTY) {
        var mEntity: UserDrawEntity? = null
        fun loadFromJson(json: JSONObject?) {
            mEntity = UserDrawEntity.parseEmptyInfo(json)
        }

        /**
         * Spans both columns of the two-column layout, so the empty view fills the row.
         */
        override fun getSpanSize(): Int = 2

    }

    internal class EmptyViewHolder(root: View) : FeedViewHolder(root) {

        private var mBtn: TextView = root.findViewById(R.id.empty_btn)

        override fun bind(feedModel: FeedModel?) {
            // A null model, or a model of any other type, makes this cast throw.
            val model = feedModel as EmptyModel

            if (model.mEntity != null && model.mEntity!!.isUserSelf) {
                mBtn.visibility = View.VISIBLE
                mBtn.setOnClickListener {
                    val builder = SchemeBuilder(model.mEntity?.defaultCmd)
                    builder.go(it.context)
                }
            } else {
                mBtn.visibility = View.GONE
            }
        }
    }

}
