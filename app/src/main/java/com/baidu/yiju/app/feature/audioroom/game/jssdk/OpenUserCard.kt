/*
 * Turns an incoming JS call into a request to open a user's profile card, passing the Bundle's id
 * string to the injected callback.
 */
package com.baidu.yiju.app.feature.audioroom.game.jssdk

import android.os.Bundle

/**
 * 打开用户的个人资料卡片
 *
 * @param impl 真正的操作实现
 */
class OpenUserCard(private val impl: (id: String) -> Unit) : IJSSDKMethod {

    companion object {
        /** 方法名 */
        const val NAME = "openUserCard"
        /** 参数 id */
        const val KEY_PARAMETER_ID = "id"
    }

    override fun execute(data: Bundle) {
        val id = data.getString(KEY_PARAMETER_ID)
        // A missing id, or an id that is not a string, makes the call do nothing. An empty string
        // still reaches impl.
        if (id != null) {
            impl(id)
        }
    }

}
