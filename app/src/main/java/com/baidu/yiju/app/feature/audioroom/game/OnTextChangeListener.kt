/*
 * Callback that receives the new text each time it changes.
 */
package com.baidu.yiju.app.feature.audioroom.game

interface OnTextChangeListener {
    fun onTextChange(text: String)
}
