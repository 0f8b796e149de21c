/*
 * Builds a bottom-anchored dialog that shows a user list in a FeedContainer and hands row button
 * clicks back to the caller. The init block sets the content view, then configures the container:
 * a UserListFeedAction, one UserListUserFactory registered under TYPE_USER, and pull-to-refresh
 * turned off. The setters return the dialog so they can be chained, and they pass settings to the
 * shared factory or to the container. Click handlers receive the UserListFeedAction, which can
 * read and rewrite a row's button text.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.app.Dialog
import android.content.Context
import android.util.SparseArray
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.baidu.rm.widget.feedcontainer.FeedAction
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory
import com.baidu.rm.widget.feedcontainer.json.DataLoader
import com.baidu.rm.widget.feedcontainer.json.FeedContainer
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.factory.UserListUserFactory
import org.json.JSONObject

class UserListWithLoadingDialog(context: Context) : Dialog(context, R.style.ActionSheetDialogStyle) {

    companion object {
        const val TYPE_USER = 1
    }

    /**
     * The lazy views are looked up on first use, which comes after setContentView in init; an
     * eager findViewById would run before the layout exists and return null.
     */
    private val container by lazy {
        findViewById<FeedContainer>(R.id.audio_room_user_list_container)
    }

    private val titleView by lazy {
        findViewById<TextView>(R.id.audio_room_user_list_title)
    }

    private val back by lazy {
        findViewById<View>(R.id.dialog_audio_room_user_list_back)
    }

    /**
     * A single factory instance serves as both the registry entry and the target of the listener,
     * tag and button text setters, so settings made after init still reach the rows.
     */
    private val userListUserFactory by lazy {
        UserListUserFactory(TYPE_USER)
    }

    private var btnTextProducer: UserListUserFactory.BtnTextProducer? = null

    init {
        setContentView(R.layout.dialog_audio_room_user_list_with_loading)
        window?.attributes?.let {
            it.width = WindowManager.LayoutParams.MATCH_PARENT
        }

        window?.attributes?.let {
            it.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
        window?.attributes?.let {
            it.gravity = Gravity.BOTTOM
        }

        container?.let {
            it.setFeedAction(UserListFeedAction(it, this))
            val registry = SparseArray<FeedTemplateFactory<JSONObject>>()
            registry.put(TYPE_USER, userListUserFactory)
            it.setFeedTemplateRegistry(registry)
            it.setPtrEnabled(false)
        }

        back?.setOnClickListener {
            cancel()
        }
    }

    fun setTitle(title: String): UserListWithLoadingDialog {
        titleView?.text = title
        return this
    }

    fun setDataLoader(dataLoader: DataLoader): UserListWithLoadingDialog {
        container?.setDataLoader(dataLoader)
        return this
    }

    /**
     * This overload and the interface overload both write the same factory property, so whichever
     * is called last replaces the other.
     */
    fun setOnButtonClickListener(onButtonClickListener: (v: View, feedAction: UserListFeedAction, index: Int) -> Unit): UserListWithLoadingDialog {
        userListUserFactory.onButtonClickListener = onButtonClickListener
        return this
    }

    fun setTag(tag: Int): UserListWithLoadingDialog {
        userListUserFactory.setTag(tag)
        return this
    }

    fun setOnButtonClickListener(onButtonClickListener: OnButtonClickListener): UserListWithLoadingDialog {
        return this.setOnButtonClickListener { v, feedAction, index ->
            onButtonClickListener.onClick(v, feedAction, index)
        }
    }

    fun setBtnTextProducer(btnTextProducer: UserListUserFactory.BtnTextProducer): UserListWithLoadingDialog {
        this.btnTextProducer = btnTextProducer
        userListUserFactory.setBtnTextProducer(btnTextProducer)
        return this
    }


    /**
     * Links a row position to its data model so a click handler can change one row's button in
     * place.
     */
    class UserListFeedAction(
        feedContainer: FeedContainer,
        val dialog: UserListWithLoadingDialog
    ) : FeedAction<JSONObject>(feedContainer) {

        fun getUserModelAt(position: Int): UserListUserFactory.UserListUserModel? {
            // This gives null when the position is out of range or when that entry is not a
            // UserListUserModel.
            return mFeedContainer.mDataList.getOrNull(position) as? UserListUserFactory.UserListUserModel
        }

        /**
         * notifyItemChanged runs even when no model was found, so an invalid position only redraws
         * and changes no data.
         */
        fun updateButtonAt(position: Int, text: String) {
            val userModel = getUserModelAt(position)
            userModel?.buttonText = text
            this.notifyItemChanged(position)
        }
    }

    interface OnButtonClickListener {
        fun onClick(v: View, feedAction: FeedAction<JSONObject>, index: Int)
    }
}
