/*
 * Shows the messages feed as a bottom sheet inside an audio room, using the same
 * NewsMainDataLoader instance as its data source for every instance. When an instance is built,
 * init fills the feed container with template factories, attaches the shared loader and registers
 * an IM session listener. Any session update or deleted record then triggers a refresh of that
 * loader. release is the only place the listener is unregistered, so each instance needs its own
 * release call.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.app.Activity
import android.app.Dialog
import android.util.SparseArray
import android.view.Gravity
import android.view.ViewGroup

import com.baidu.android.imsdk.BIMManager
import com.baidu.android.imsdk.chatmessage.ChatSession
import com.baidu.android.imsdk.chatmessage.IChatSessionChangeListener
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.rm.widget.feedcontainer.json.FeedContainer
import com.baidu.rm.widget.feedcontainer.template.GoneLoadMoreFactory
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.news.model.NewsMainDataLoader
import com.baidu.yiju.app.feature.news.template.factory.BCChatFactory
import com.baidu.yiju.app.feature.news.template.factory.FriendApplicationFactory
import com.baidu.yiju.app.feature.news.template.factory.NewsMainFactory
import com.baidu.yiju.app.feature.news.template.factory.NewsSeparatorFactory

import org.json.JSONObject

class AudioRoomNewsChatDialog(private val activity: Activity) {

    companion object {
        fun from(activity: Activity): AudioRoomNewsChatDialog {
            return AudioRoomNewsChatDialog(activity)
        }

        @JvmStatic
        val newsMainDataLoader by lazy {
            NewsMainDataLoader()
        }
    }

    private val dialog by lazy {
        Dialog(activity, R.style.ActionSheetDialogStyle).apply {
            setContentView(R.layout.dialog_audio_room_news_chat)
            window?.attributes?.gravity = Gravity.BOTTOM
            window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
            window?.attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }

    }

    /**
     * Touching this property also creates the dialog, because finding the view needs its content
     * view.
     */
    private val mFeedContainer by lazy {
        dialog?.findViewById<FeedContainer?>(R.id.news_dialog_container)
    }

    // Any session update or deleted chat record triggers a full refresh of the shared loader.
    private val sessionChangeListener = object :
        IChatSessionChangeListener {
        override fun onChatSessionUpdate(chatSession: ChatSession, changed: Boolean) {
            newsMainDataLoader.refresh()
        }

        override fun onChatRecordDelete(category: Int, contacter: Long) {
            newsMainDataLoader.refresh()
        }

    }

    init {
        // Runs at construction time, so building an instance already creates the dialog and
        // registers the listener, even if show is never called.
        onApplyData()
    }

    private fun onApplyData() {
        mFeedContainer?.apply {
            // Maps the feed's template type numbers to the factories that render them. A type with
            // no entry here has no factory in the registry.
            val templateRegistry = SparseArray<FeedTemplateFactory<JSONObject>>()
            templateRegistry.put(-2, GoneLoadMoreFactory())
            templateRegistry.put(2, NewsMainFactory())
            templateRegistry.put(3, NewsSeparatorFactory())
            templateRegistry.put(9, BCChatFactory())
            templateRegistry.put(1, FriendApplicationFactory())
            setFeedTemplateRegistry(templateRegistry)
        }
        mFeedContainer?.let {
            it.setDataLoader(newsMainDataLoader)
        }

        // The listener is registered once per instance, until release().
        BIMManager.registerChatSessionChangeListener(activity, sessionChangeListener)
    }

    /**
     * Only displays the dialog, because the feed and listener were set up when the instance was
     * created.
     */
    fun show() {
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * Must be called for each instance. Otherwise its listener stays registered and keeps
     * refreshing the shared loader after the dialog is gone.
     */
    fun release() {
        BIMManager.unregisterChatSessionChangeListener(activity, sessionChangeListener)
    }
}
