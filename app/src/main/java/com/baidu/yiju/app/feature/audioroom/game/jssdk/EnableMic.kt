/*
 * Turns an incoming JS call into a microphone toggle by reading the enable flag from the Bundle
 * and passing it to the injected callback.
 */
package com.baidu.yiju.app.feature.audioroom.game.jssdk

import android.os.Bundle

/**
 * 关闭或开启麦克风
 *
 * @param impl 真正的操作实现
 */
class EnableMic(private val impl: (enable: Boolean) -> Unit) : IJSSDKMethod {

    companion object {
        /** 方法名 */
        const val NAME = "enableMic"
        /** 参数 enable */
        const val KEY_PARAMETER_ENABLE = "enable"
    }

    override fun execute(data: Bundle) {
        // If the enable key is missing or is not a boolean, this reads false, so impl receives
        // false.
        val enable = data.getBoolean(KEY_PARAMETER_ENABLE, false)
        impl(enable);
    }

}
