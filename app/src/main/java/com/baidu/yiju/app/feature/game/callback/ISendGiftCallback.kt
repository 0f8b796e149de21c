/*
 * Callback run after a gift is sent, given the gift's animation URL.
 */
package com.baidu.yiju.app.feature.game.callback

interface ISendGiftCallback {

    fun onSend(animUrl: String)
}
