/*
 * Pairs a presenter type that has no members with a view interface that receives its presenter
 * through bindPresenter and is otherwise driven by update calls; no implementation or call order
 * is defined here.
 */
package com.baidu.yiju.app.feature.audioroom.widget.contract

import com.baidu.yiju.app.feature.audioroom.game.OnTextInputListener

/**
 * BottomPresenter declares no members; it only types the object handed to bindPresenter.
 */
interface AudioRoomBottomContract {

    interface BottomPresenter

    interface BottomView {

        fun bindPresenter(presenter: AudioRoomBottomContract.BottomPresenter)

        fun sendMessage(nickName: String?)

        fun updateNewsRedDotVisibility(visible: Boolean)

        fun setOnTextInputListener(onTextInput: OnTextInputListener)

        fun updateTextInput()
        fun updateInputTv(isBanned: Boolean)

        fun updateVoice()

        fun updateMic()

        fun updateShareStatus(isToAnim: Boolean)

        fun isEnableKeyboard(enable: Boolean)

        /**
         * Takes an Int rather than a Boolean, unlike updateNewsRedDotVisibility.
         */
        fun setVisible(visible: Int)

    }
}
