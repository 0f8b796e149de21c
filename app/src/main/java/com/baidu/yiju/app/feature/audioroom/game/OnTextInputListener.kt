/*
 * Callback that delivers a piece of input text as a string.
 */
package com.baidu.yiju.app.feature.audioroom.game

interface OnTextInputListener {
    fun onTextInput(text: String)
}
