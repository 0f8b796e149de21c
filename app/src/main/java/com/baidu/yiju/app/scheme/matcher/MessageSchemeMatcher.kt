/*
 * Handles im/chat by opening a chat in the IM plugin with either a user or a group. The user key
 * and nickname come from the scheme, unless "imuk" names a chat user found locally; that user's
 * encoded buid and name then replace them. If the plugin is not loaded, installation starts and a
 * toast is shown instead of opening the chat.
 */
package com.baidu.yiju.app.scheme.matcher

import android.content.Context
import com.baidu.android.imsdk.chatuser.ChatUserManager
import com.baidu.hao123.framework.widget.MToast
import com.baidu.searchbox.SocialEncodeUtils
import com.baidu.yiju.app.scheme.SchemeBuilder
import com.baidu.yiju.app.scheme.annotation.Schemer
import com.baidu.yiju.im.IMPlugin

@Schemer(host = "im", path = "/chat")
class MessageSchemeMatcher : AbstractSchemeMatcher() {
    override fun process(context: Context, builder: SchemeBuilder?): Boolean {
        try {
            if (builder != null) {
                val extras = builder.extra

                var uk = extras?.getString("uk")
                var name = extras?.getString("nickname") ?: ""

                // a known IM user overrides the uk and nickname from the scheme
                val localId = extras?.getString("imuk")
                if (localId != null) {
                    // A non-numeric imuk throws NumberFormatException here, which the outer catch
                    // turns into false.
                    val chatUser = ChatUserManager.getChatUserSync(context, localId.toLong())
                    if (chatUser != null) {
                        uk = SocialEncodeUtils.getSocialEncryption(chatUser.buid.toString(), "baiduuid_")
                        name = chatUser.userName
                    }
                }

                val msgType = extras?.getInt("msgType")
                val groupId = extras?.getString("groupId")

                // A user key takes precedence over groupId. With neither present, nothing opens,
                // but true is still returned.
                if (IMPlugin.isLoaded) {
                    if (uk != null) {
                        IMPlugin.startIMPlugin(name, uk)
                    } else if (groupId != null) {
                        IMPlugin.startIMPlugin(name, groupId, true)
                    }
                } else {
                    IMPlugin.install()
                    MToast.showToastMessage("聊天正在安装中，请稍候")
                }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
