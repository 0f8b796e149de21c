/*
 * Hosts the profile tab, using a ProfileViewContainer as its whole content view and passing it
 * data and lifecycle events. onApplyData tells the container it is showing the master's own
 * profile with ext "mine". Resuming reloads user info and registers the message listener, and
 * pausing unregisters it. Every call to the container uses a null-safe call, so nothing happens
 * before getContentView has created it.
 */
package com.baidu.yiju.app.feature.my

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.home.HomeTabFragment
import com.baidu.yiju.utils.UiUtil

import com.baidu.hao123.framework.activity.SelfApplyTint

import org.greenrobot.eventbus.EventBus

class MyFragment : HomeTabFragment() {
    private var mProfileView: ProfileViewContainer? = null

    override fun onFindView(rootView: View) {
        super.onFindView(rootView)
        val topBar = rootView.findViewById<View>(R.id.top_bar)
        // Only activities that tint their own status bar get the top bar resized to the status bar
        // height and handed over as the tint view.
        if (activity is SelfApplyTint) {
            // MarginLayoutParams表示View可以设置margin属性
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.MarginLayoutParams(topBar.layoutParams))
            layoutParams.height = UiUtil.getStatusBarHeight()
            topBar.layoutParams = layoutParams
            (activity as SelfApplyTint).setApplyTintView(topBar)
        }
    }

    override fun getContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new container is created on each content-view inflation and replaces the previous
        // reference.
        mProfileView = ProfileViewContainer(mContext)
        return mProfileView
    }

    override fun addFillView(inflater: LayoutInflater, rootView: ViewGroup) {
        mProfileView?.run {
            findViewById<RelativeLayout>(R.id.user_profile_layout)
        }
    }

    override fun onApplyData() {
        super.onApplyData()
        val data = Bundle()
        data.putBoolean(IBaseView.KEY_IS_MASTER, true)
        data.putString(IBaseView.KEY_EXT, "mine")

        mProfileView?.onApplyData(data)
    }

    override fun onFragmentPause() {
        unRegisterMsgListener()
    }

    override fun onFragmentResume() {
        mProfileView?.run {
            // Uses the ext from the container's current user model, or null when no model has been
            // loaded yet.
            this.loadUserInfo(userModel?.mExt)
        }
        registerMsgListener()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

}
