/*
 * Turns IM SDK chat-session callbacks into EventBus events that screens receive on the main
 * thread. When the class is first initialized, its companion registers two SDK listeners and
 * subscribes itself to BChatSessionChange events. Each update or delete is wrapped in a
 * ChatChangeMessage and posted through the main-looper handler. A subclass calls register() to
 * start getting onReceiveMessage callbacks and unregister() to stop. Sessions that are fetched
 * again by contacter have lastMsgTime divided by 1000 before posting; sessions taken straight from
 * onChatSessionUpdate are posted unchanged.
 */
package com.baidu.yiju.app.feature.news.manager

import android.os.Handler
import android.os.Looper
import com.baidu.android.imsdk.BIMManager
import com.baidu.android.imsdk.chatmessage.ChatMsgManager
import com.baidu.android.imsdk.chatmessage.ChatSession
import com.baidu.android.imsdk.chatmessage.IChatSessionChangeListener
import com.baidu.android.imsdk.chatmessage.IMediaChatMsgChangedListener
import com.baidu.android.imsdk.chatmessage.IMediaGetChatSessionListener
import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.yiju.app.feature.news.entity.BChatSessionChange
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 聊天动态
 */
abstract class BCChatLinkage {

    /**
     * EventBus throws if the same instance is registered twice, so pair each register() with one
     * unregister(), or the subscriber stays referenced after its screen is gone.
     */
    fun register() {
        EventBus.getDefault().register(this)
    }

    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onReceive(msg: ChatChangeMessage) {
        onReceiveMessage(msg)
    }

    abstract fun onReceiveMessage(msg: ChatChangeMessage)

    /**
     * Each constructor fixes the type: the session-only one gives TYPE_UPDATE with category and
     * contacter 0, and the category/contacter one gives TYPE_DELETE with a null chatSession.
     */
    class ChatChangeMessage {

        val type: Int
        val chatSession: ChatSession?
        val category: Int
        val contacter: Long

        constructor(type: Int, chatSession: ChatSession?, category: Int, contacter: Long) {
            this.type = type
            this.chatSession = chatSession
            this.category = category
            this.contacter = contacter
        }

        constructor(chatSession: ChatSession) {
            this.chatSession = chatSession
            this.type = TYPE_UPDATE
            this.category = 0
            this.contacter = 0

        }

        constructor(category: Int, contacter: Long) {
            this.category = category
            this.contacter = contacter
            this.chatSession = null
            this.type = TYPE_DELETE
        }
    }

    companion object {
        const val TYPE_UPDATE = 2
        const val TYPE_DELETE = 3
        /**
         * Shared by all posts below so that events are delivered on the main thread even though
         * SDK callbacks may arrive on other threads.
         */
        val handler = Handler(Looper.getMainLooper())

        init {
            ChatMsgManager.registerChatSessionListener(
                AppRuntime.getAppContext(),
                object : IChatSessionChangeListener {
                    override fun onChatSessionUpdate(
                        chatSession: ChatSession?,
                        isSyncing: Boolean
                    ) {
                        // Null updates are dropped, so a TYPE_UPDATE message always carries a
                        // session.
                        chatSession?.let {
                            //确保post消息时线程是主线程
                            handler.post { EventBus.getDefault().post(ChatChangeMessage(it)) }
                        }
                    }

                    override fun onChatRecordDelete(category: Int, contacter: Long) {
                        handler.post { EventBus.getDefault().post(ChatChangeMessage(category, contacter)) }
                    }
                }
            )
            BIMManager.mediaRegisterChatMsgChangedListener(
                AppRuntime.getAppContext(),
                object : IMediaChatMsgChangedListener {
                    override fun onMediaChatMsgChangedResult(
                        changeType: Int,
                        contacter: Long,
                        category: Int,
                        msgId: Long,
                        content: String?,
                        timestamp: Long
                    ) {
                        // Only changeType 1 or 2 leads to a refetch; any other value is ignored.
                        if (changeType == 2 || changeType == 1) {
                            // Refetches the session for this contacter instead of using the
                            // callback's content or timestamp, and posts only the first session
                            // returned.
                            BIMManager.mediaGetChatSessions(
                                AppRuntime.getAppContext(),
                                contacter,
                                0,
                                1,
                                object : IMediaGetChatSessionListener {
                                    override fun onMediaGetChatSessionResult(
                                        resultCode: Int,
                                        type: Int,
                                        hasMore: Boolean,
                                        sessions: MutableList<ChatSession>?
                                    ) {
                                        if (sessions.isNullOrEmpty()) {
                                            return
                                        }
                                        val session = sessions[0]
                                        // This changes the SDK's session object in place, e.g.
                                        // 1500000 becomes 1500; integer division drops any
                                        // remainder.
                                        session.lastMsgTime = session.lastMsgTime / 1000

                                        handler.post {
                                            EventBus.getDefault().post(ChatChangeMessage(session))
                                        }
                                    }
                                }
                            )
                        }
                    }
                }
            )
            // Lets the companion receive BChatSessionChange events without any BCChatLinkage
            // instance being registered.
            EventBus.getDefault().register(this)
        }

        @Subscribe
        fun onReceive(bChatSessionChange: BChatSessionChange) {
            // Follows the same refetch-and-scale path as the media message listener, so callers
            // can force a session refresh for one contacter.
            BIMManager.mediaGetChatSessions(
                AppRuntime.getAppContext(),
                bChatSessionChange.contactor,
                0,
                1,
                object : IMediaGetChatSessionListener {
                    override fun onMediaGetChatSessionResult(
                        resultCode: Int,
                        type: Int,
                        hasMore: Boolean,
                        sessions: MutableList<ChatSession>?
                    ) {
                        // A null or empty result, including a failed resultCode that returns no
                        // sessions, posts nothing.
                        if (sessions.isNullOrEmpty()) {
                            return
                        }
                        val session = sessions[0]
                        session.lastMsgTime = session.lastMsgTime / 1000

                        handler.post {
                            EventBus.getDefault().post(ChatChangeMessage(session))
                        }
                    }
                }
            )
        }
    }

}
