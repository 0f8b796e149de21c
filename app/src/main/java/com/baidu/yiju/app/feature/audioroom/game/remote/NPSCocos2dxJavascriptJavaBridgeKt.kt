/*
 * Declares an empty class that has no members or behavior of its own.
 */
package com.baidu.yiju.app.feature.audioroom.game.remote

class NPSCocos2dxJavascriptJavaBridgeKt
