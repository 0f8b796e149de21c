/*
 * Abstracts a call that evaluates a JavaScript string and returns an Int.
 */
package com.baidu.yiju.app.feature.audioroom.game

interface ICocos2dxJavascriptJavaBridge {
    fun evalString(value: String): Int
}
