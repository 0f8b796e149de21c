/*
 * Shows a toast whose text is the message string taken from the JS call's Bundle.
 */
package com.baidu.yiju.app.feature.audioroom.game.jssdk

import android.os.Bundle
import com.baidu.hao123.framework.widget.MToast

/**
 * 显示气泡提示信息
 *
 */
class ShowToast : IJSSDKMethod {

    companion object {
        /** 方法名 */
        const val NAME = "showToast"
        /** 参数 message */
        const val KEY_PARAMETER_MESSAGE = "message"
    }

    override fun execute(data: Bundle) {
        // If message is absent, getString returns null, and that null goes straight to MToast.
        MToast.showToastMessage(data.getString(KEY_PARAMETER_MESSAGE))
    }

}
