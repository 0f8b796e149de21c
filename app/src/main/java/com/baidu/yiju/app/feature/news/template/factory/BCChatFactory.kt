package com.baidu.yiju.app.feature.news.template.factory

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.baidu.android.imsdk.BIMManager
import com.baidu.android.imsdk.chatmessage.ChatSession
import com.baidu.android.imsdk.conversation.ConversationManagerImpl
import com.baidu.hao123.framework.widget.MToast
import com.baidu.rm.widget.feedcontainer.FeedModel
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.rm.widget.feedcontainer.FeedViewHolder
import com.baidu.searchbox.SocialEncodeUtils
import com.baidu.yiju.R
import com.baidu.yiju.app.Application
import com.baidu.yiju.app.feature.my.ProfileActivity
import com.baidu.yiju.app.feature.news.entity.BCChatEntity
import com.baidu.yiju.app.widget.TagView
import com.baidu.yiju.im.IMPlugin
import com.baidu.yiju.utils.MyMessageUtils

import common.ui.dialog.AlertDialog
import common.ui.widget.AvatarView

import java.util.concurrent.atomic.AtomicInteger

import org.json.JSONException
import org.json.JSONObject

/**
 * Renders chat session rows from BCChatEntity objects parked in chatCache; the feed JSON carries
 * only the cache index.
 */
class BCChatFactory : FeedTemplateFactory<JSONObject>() {

    /**
     * Two sessions match when category, sessionFrom and contacter all agree; a null second session
     * never matches.
     */
    private fun isSame(session: ChatSession, chatSession: ChatSession?): Boolean {
        val category = session.category
        return chatSession != null && category == chatSession.category
                && session.sessionFrom == chatSession.sessionFrom
                && session.contacter == chatSession.contacter

    }

    inner class UserMessageViewHolder internal constructor(itemView: View) : FeedViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {
        private var mContext: Context? = null
        private var mUserIcon: AvatarView? = null
        private var mUserName: TextView? = null
        private var mDescription: TextView? = null
        private var mTime: TextView? = null
        private var mNewCountView: TagView? = null
        private var mGroupTagImageView: ImageView? = null
        private var mItemView: View? = null

        var commonDialog: AlertDialog? = null
        private var model: BCChatModel? = null

        init {
            mItemView = itemView
            mContext = itemView.context
            initView()
        }

        override fun bind(feedModel: FeedModel?) {
            if (feedModel !is BCChatModel) return
            model = feedModel
            mUserName?.text = feedModel.name
            mDescription?.text = feedModel.description
            mTime?.text = feedModel.formattedTime
            val root = itemView.findViewById<View>(R.id.user_message_item_root)
            root?.setOnClickListener(this)
            mUserIcon?.setAvatar(feedModel.iconUrl)

            // A null unread count hides the badge, so a recycled row never shows a stale number.
            val count = feedModel.notReadCount
            if (count != null) {
                mNewCountView?.setText(count)
                mNewCountView?.setVisibility(View.VISIBLE)
            } else {
                mNewCountView?.setVisibility(View.GONE)
            }

            // Type 3 marks a group chat. Recycled holders may still hold the avatar listener from
            // a one-to-one row, so clickability is switched off instead.
            if (feedModel.entity.chatSession.chatType == 3) { //群聊
                mGroupTagImageView?.visibility = View.VISIBLE
                mUserIcon?.isClickable = false
            } else {
                mGroupTagImageView?.visibility = View.GONE
                mUserIcon?.setOnClickListener(this)
            }

            this.itemView.setOnLongClickListener(this)
        }

        private fun initView() {
            mUserIcon = itemView.findViewById(R.id.user_message_item_icon)
            mUserName = itemView.findViewById(R.id.user_message_item_name)
            mDescription = itemView.findViewById(R.id.user_message_item_description)
            mTime = itemView.findViewById(R.id.user_message_item_time)
            mNewCountView = itemView.findViewById(R.id.user_message_item_new_count)
            mGroupTagImageView = itemView.findViewById(R.id.img_group_tag)
        }

        override fun onClick(v: View) {
            // Clicks can arrive before any bind; without a model there is nothing to open.
            val m = model ?: return
            when (v.id) {
                R.id.user_message_item_root -> {
                    if (IMPlugin.isLoaded) {
                        IMPlugin.startIMPlugin(m.entity.chatSession)
                    } else {
                        IMPlugin.install()
                        MToast.showToastMessage("聊天正在安装中，请稍候")
                    }

                }
                R.id.user_message_item_icon -> {
                    // The profile screen takes a JSON string whose "uk" is the contacter id
                    // encoded with the "baiduuid_" prefix.
                    val user = SocialEncodeUtils.getSocialEncryption(m.userId, "baiduuid_")
                    val intent = JSONObject()
                    intent.put("uk", user)
                    intent.put("user_type", "ugc")
                    ProfileActivity.start(v.context, intent.toString())
                }

            }

        }

        override fun onLongClick(v: View?): Boolean {
            // With no bound model there is nothing to delete, so the long click is consumed
            // without a dialog.
            val m = model ?: return true
            commonDialog = AlertDialog(v?.context)
                    .builder()
                    .setMsg("是否删除消息")
                    .setPositiveButton("确定", View.OnClickListener {
                        val position = adapterPosition
                        // adapterPosition is negative once the holder is detached; removing at it
                        // would be invalid.
                        if (position >= 0) {
                            feedAction.removeItem(position)
                        }
                        // sessionFrom 0 clears the local cache and conversation by user id; other
                        // sources delete by contacter id and last message time.
                        if (m.entity.chatSession.sessionFrom == 0) {
                            MyMessageUtils.deleteCacheChat(m.entity.chatSession.contacterId)
                            ConversationManagerImpl.getInstance(mContext).deleteConversation(0, m.userId)
                        } else {
                            BIMManager.mediaDeleteChatSession(mContext,
                                    m.entity.chatSession.contacterId,
                                    m.entity.chatSession.lastMsgTime, null)
                        }

                    }).setNegativeButton("取消", View.OnClickListener { commonDialog?.setCancelable(true) })
            commonDialog?.show()
            // True consumes the long click, so the row's click does not also fire on release.
            return true
        }
    }

    override fun createViewHolder(parent: ViewGroup): FeedViewHolder {
        return UserMessageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_message, parent, false))
    }

    override fun createModel(data: JSONObject?): FeedModel {
        // A null payload gives -1. put() hands out indices from 0 upward, so the lookup misses and
        // the exception below fires. A payload without "index" makes getInt throw.
        val index = data?.getInt("index") ?: -1
        val ray = chatCache.get(index)

        if (ray != null) {
            return BCChatModel(ray!!)
        }

        throw JSONException("not found in cache")
    }

    inner class BCChatModel(val entity: BCChatEntity) : FeedModel(TYPE) {

        val notReadCount: String?
            get() = MyMessageUtils.parseNotReadCount(entity.chatSession.newMsgSum)

        val iconUrl: String
            get() = entity.chatSession.iconUrl

        val formattedTime: CharSequence
            get() = MyMessageUtils.formatMessageTime(Application.get(), (entity.chatSession.lastMsgTime * 1000))

        val description: CharSequence
            get() = entity.chatSession.lastMsg

        val name: String
            get() = entity.chatSession.name

        val userId: String
            get() = entity.chatSession.contacterId.toString()

        override fun equals(other: Any?): Boolean {
            if (other !is BCChatModel) return false
            return isSame(entity.chatSession, other.entity.chatSession)
        }
    }

    companion object {
        /**
         * View type for chat rows, passed to every BCChatModel.
         */
        const val TYPE = 9

        private val chatCache = SparseArray<BCChatEntity>()
        private val sequence = AtomicInteger(0)

        @JvmStatic
        fun put(chat: BCChatEntity): Int {
            // getAndIncrement gives each entity its own index even when put() runs on several
            // threads.
            val index = sequence.getAndIncrement()
            chatCache.put(index, chat)
            return index
        }
    }
}
