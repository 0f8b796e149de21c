/*
 * Supplies the feed-container template for applicants. createModel wraps each non-null
 * BaseUserEntity in an ApplyModel tagged with the factory's type, and createViewHolder inflates
 * view_apply_list_item into an ApplyViewHolder. bind shows the applicant's avatar and nickname and
 * wires the agree and deny buttons to ownerDealJoinChat with true or false.
 */
package com.baidu.yiju.app.feature.audioroom.factory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.entity.BaseUserEntity
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity
import common.ui.widget.AvatarView

class ApplyFactory(private val type: Int) : FeedTemplateFactory<BaseUserEntity>() {
    override fun createModel(data: BaseUserEntity?): FeedModel? {
        // Null data gives a null model rather than an ApplyModel.
        return data?.let {
            ApplyModel(it)
        }
    }

    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_apply_list_item,null,)
        return ApplyViewHolder(view)
    }

    inner class ApplyViewHolder(view : View) : FeedViewHolder(view) {


        /**
         * Each view is looked up on first use and then cached for the life of the holder.
         */
        private val avatarView by lazy {
            view.findViewById<AvatarView>(R.id.apply_user_avatar)
        }

        private val username by lazy {
            view.findViewById<TextView>(R.id.apply_user_name)
        }

        private val btnOk by lazy {
            view.findViewById<TextView>(R.id.apply_btn_agree)
        }

        private val btnCancel by lazy {
            view.findViewById<TextView>(R.id.apply_btn_deny)
        }

        /**
         * A model of any other class is ignored, and the row keeps its previous content.
         */
        override fun bind(model: FeedModel?) {
            (model as? ApplyModel)?.let { m ->
                avatarView.setAvatar(m.user.headImg)
                username.text = m.user.nickName

                // Listeners are set again on every bind, so a recycled holder acts on the user it
                // shows now, not on an earlier one.
                btnOk.setOnClickListener {
                    ownerDealJoinChat(m.user,true)
                }
                btnCancel.setOnClickListener {
                    ownerDealJoinChat(m.user,false)
                }
            }
        }

        fun ownerDealJoinChat(user: BaseUserEntity, isAccept: Boolean) {
            RoomEntity.get().appExtension
        }
    }

    /**
     * An inner class, so it can pass the enclosing factory's type to FeedModel. Factories built
     * with different types give models with different type values.
     */
    inner class ApplyModel(val user: BaseUserEntity) : FeedModel(type)
}
