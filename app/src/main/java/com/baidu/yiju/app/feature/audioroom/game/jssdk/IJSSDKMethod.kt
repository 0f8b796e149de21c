package com.baidu.yiju.app.feature.audioroom.game.jssdk

import android.os.Bundle

/**
 * JS接口，执行具体的操作
 */
interface IJSSDKMethod {

    /**
     * 执行具体的操作
     *
     * @param data 从JS界面传递过来的参数
     */
    fun execute(data: Bundle)
}
