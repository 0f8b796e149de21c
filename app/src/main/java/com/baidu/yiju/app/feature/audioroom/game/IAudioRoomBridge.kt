/*
 * Declares the calls a game makes on its hosting audio room: mic control, volume and text-input
 * listeners, user cards, room id and mode, orientation and commands.
 */
package com.baidu.yiju.app.feature.audioroom.game

/**
 * Operations the game asks of the hosting audio room.
 */
interface IAudioRoomBridge {
    fun enableMic(enable: Boolean)
    fun isMicOpen(): Boolean
    /**
     * Unlike the text-input setter, this takes a nullable listener.
     */
    fun setOnVolumeChangeListener(l: OnVolumeChangeListener?)
    fun setOnTextInputListener(onTextInput: OnTextInputListener)
    fun showTextInputDialog(maxLength: Int, listener: OnTextInputListener)
    fun enableTextInput(enable: Boolean)
    fun openUserCard(id: String)
    fun getRoomId(): String
    fun setAudioRoomLandscape()
    fun setAudioRoomPortrait()
    fun getRoomMode(): Int
    fun go(cmd: String)
}
