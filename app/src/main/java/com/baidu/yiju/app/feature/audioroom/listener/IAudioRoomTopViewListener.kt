/*
 * Defines the callback the audio room top view uses for its close action.
 */
package com.baidu.yiju.app.feature.audioroom.listener

interface IAudioRoomTopViewListener {
    fun onClickClose()
}
