/*
 * Handles the im/applyFriend scheme by sending a friend request through FriendsManager for the id
 * in the "ext" extra. It returns true once the request is sent. It returns false when the builder
 * or id is missing or an exception occurs. The result listener ignores both outcomes.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context
import android.text.TextUtils
import com.baidu.hao123.framework.widget.MToast
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.news.manager.FriendsManager
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer

@Schemer(host = "im", path = "/applyFriend")
class ApplyFriendSchemeMatcher : AbstractSchemeMatcher() {
    override fun process(context: Context, builder: SchemeBuilder?): Boolean {
        try {
            if (builder != null) {
                // The toast is shown before the id is checked, so it still appears when the method
                // then returns false because the id is empty.
                MToast.showToastMessage(R.string.add_friend_request)
                val extras = builder.extra
                val gid = extras?.getString("ext")
                if (gid == null || TextUtils.isEmpty(gid)) {
                    return false
                }
                FriendsManager.addFriend(gid, object : FriendsManager.OnAddFriendListener {
                    override fun onFail() {
                    }

                    override fun onSuccess() {
                    }

                })
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
