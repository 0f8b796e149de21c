/*
 * Wraps a TextInputView in a dialog that is anchored to the bottom, spans the full width and keeps
 * the soft keyboard visible. It is configured through chained calls before show. Text submitted in
 * the view reaches the listener given to onTextInput, and the dialog then closes unless
 * closeOnInput(false) was set. Cancelling the dialog forwards the current text only when
 * textInputOnCancel(true) was set. The dialog and view are both built in init, so the
 * configuration calls can come in any order.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.game.OnTextChangeListener
import com.baidu.yiju.app.feature.audioroom.game.OnTextInputListener

class TextInputDialog(private val context: Context) {

    companion object {
        @JvmStatic
        fun from(context: Context): TextInputDialog {
            return TextInputDialog(context)
        }
    }

    private val dialog: Dialog by lazy {
        Dialog(context, R.style.AlertDialogStyle)
    }

    private val vTextInput by lazy {
        TextInputView(context)
    }

    /**
     * This flag is read when input arrives, not when the listener is registered, so it may be set
     * before or after onTextInput.
     */
    private var closeOnInput = true
    /**
     * Defaults to false, in which case cancelling the dialog discards whatever was typed.
     */
    private var textInputOnCancel = false

    /**
     * The default is a no-op, so the cancel handler can call it safely before any onTextInput
     * registration.
     */
    private var onTextInputListener: OnTextInputListener = object : OnTextInputListener {
        override fun onTextInput(text: String) {

        }
    }

    val text: String
        get() = vTextInput.getText()

    /**
     * Touching dialog here forces both lazy values to be created at construction time.
     */
    init {
        dialog.setContentView(vTextInput)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
        dialog.setOnCancelListener {
            if (textInputOnCancel) {
                onTextInputListener.onTextInput(text)
            }
        }
    }

    fun maxLength(maxLength: Int): TextInputDialog {
        vTextInput.setMaxLength(maxLength)
        return this
    }

    fun originalText(text: String): TextInputDialog {
        vTextInput.setOriginalText(text)
        return this
    }

    fun sendText(text: String): TextInputDialog {
        vTextInput.setSendText(text)
        return this
    }

    fun closeOnInput(closeOnInput: Boolean): TextInputDialog {
        this.closeOnInput = closeOnInput
        return this
    }

    fun textInputOnCancel(textInputOnCancel: Boolean): TextInputDialog {
        this.textInputOnCancel = textInputOnCancel
        return this
    }

    fun onTextInput(onInput: ((String) -> Unit)): TextInputDialog {
        onTextInput(object : OnTextInputListener {
            override fun onTextInput(text: String) {
                onInput(text)
            }
        })
        return this
    }

    /**
     * Stores the listener for the cancel path and wraps it for the view. On input, the listener
     * runs first, then the dialog is dismissed if it is showing and closeOnInput is true. A later
     * call replaces both the stored listener and the wrapper.
     */
    fun onTextInput(onInput: OnTextInputListener): TextInputDialog {
        this.onTextInputListener = onInput
        vTextInput.setOnTextInputListener(object : OnTextInputListener {
            override fun onTextInput(text: String) {
                onInput.onTextInput(text)
                if (dialog.isShowing && closeOnInput) {
                    dialog.dismiss()
                }
            }
        })
        return this
    }

    fun show() {
        dialog.show()
    }

    fun dismiss() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Removes the window background and sets the dim to 0, so the screen behind the dialog stays
     * undimmed.
     */
    fun setBackgroundTransparent(): TextInputDialog = also {
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window?.setDimAmount(0f)
    }

    fun onTextChange(onTextChangeListener: OnTextChangeListener): TextInputDialog {
        vTextInput.setOnTextChangeListener(onTextChangeListener)
        return this
    }
}
