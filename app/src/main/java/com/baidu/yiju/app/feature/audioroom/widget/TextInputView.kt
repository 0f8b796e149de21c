/*
 * A compound input row with a text field, a character counter and a send button, inflated from a
 * layout into this LinearLayout. Each edit updates the counter and goes to the change listener.
 * Pressing send hands the text to the input listener and then clears the field. The counter and
 * the send-length check apply only when a positive max length is set, and counter visibility is
 * decided when the view is attached. Showing or hiding the view also shows or hides the soft
 * keyboard.
 */
package com.baidu.yiju.app.feature.audioroom.widget

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.baidu.yiju.R
import com.baidu.yiju.app.feature.audioroom.game.OnTextChangeListener
import com.baidu.yiju.app.feature.audioroom.game.OnTextInputListener
import com.baidu.yiju.utils.CommonUtil

class TextInputView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
        : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Resolved on first access, which happens in init after inflation, so the inflated child is
     * found and cached.
     */
    private val textInput:EditText? by lazy {
        findViewById<EditText>(R.id.audio_room_text_input_text)
    }

    private val textCount: TextView? by lazy {
        findViewById<TextView>(R.id.audio_room_text_input_count)
    }

    private val send: TextView? by lazy {
        findViewById<TextView>(R.id.audio_room_text_input_send)
    }

    private var mInputMethodManager: InputMethodManager? = null
    /**
     * Zero or less means no limit: the counter is hidden and send is never blocked for length.
     */
    private var maxLength: Int = 0

    private var onTextChangeListener: OnTextChangeListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.dialog_audio_room_text_input, this)
        textInput?.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(content: Editable?) {
                // With a limit of 30 and 7 characters typed, the counter reads "7/30".
                if (maxLength > 0) {
                    textCount?.text = formatCount(content?.length)
                }
                // A null Editable is reported as an empty string, so listeners always get a
                // non-null value.
                onTextChangeListener?.onTextChange(content?.toString() ?: "")
            }

            override fun beforeTextChanged(content: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(content: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        textInput?.showSoftInputOnFocus = true
        if (CommonUtil.sIsXiaoduDevice) {
            textInput?.let { it.inputType = it.inputType or 0xf000000 }
        } else {
            textInput?.isSingleLine = true
        }
        mInputMethodManager =
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Focus is requested first so the keyboard has a target, and showing it waits 200 ms; any
     * visibility other than VISIBLE hides the keyboard instead.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            textInput?.requestFocus()

            textInput?.postDelayed({
                mInputMethodManager?.showSoftInput(textInput,2)
            },200)
        } else {
            mInputMethodManager?.hideSoftInputFromWindow(textInput!!.windowToken, 0);
        }

    }

    /**
     * Only the count part is coloured black, so the "/" and the limit keep the TextView's own
     * colour.
     */
    private fun formatCount(count: Int?): SpannableStringBuilder {
        return SpannableStringBuilder().apply {
            append((count ?: 0).toString(), ForegroundColorSpan(Color.parseColor("#FF000000")), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            append("/")
            append(maxLength.toString())
        }
    }

    /**
     * Replaces any existing input filters, and it does not change counter visibility, which is set
     * in onAttachedToWindow, so call this before the view is attached.
     */
    fun setMaxLength(maxLength: Int) {
        this.maxLength = maxLength
        textInput?.filters = arrayOf<InputFilter>(MaxTextLengthFilter(maxLength))
    }

    fun setOriginalText(text:String) {
        textInput?.let {
            it.setText(text)
            // Moves the caret to the end of the new text.
            it.setSelection(text.length)
        }

    }

    fun setSendText(text: String) {
        send?.text = text
    }


    fun getText():String{
        return textInput?.text.toString()
    }




    /**
     * The counter is shown only if a limit was set by attach time and starts with the length of
     * any existing text.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (maxLength > 0) {
            textCount?.visibility = View.VISIBLE
            textCount?.text = formatCount(textInput?.text?.length)
        } else {
            textCount?.visibility = View.GONE
        }
    }


    fun setOnTextInputListener(onInput: (text: String) -> Unit) {
        setOnTextInputListener(object : OnTextInputListener {
            override fun onTextInput(text: String) {
                onInput.invoke(text)
            }
        })
    }

    /**
     * Each call replaces the send click handler. Clearing after delivery runs afterTextChanged
     * again, so the change listener then receives an empty string.
     */
    fun setOnTextInputListener(onTextInputListener: OnTextInputListener) {
        send?.setOnClickListener {
            if (maxLength > 0) {
                // Send does nothing while the text is longer than the limit.
                if (textInput?.text?.length ?: 0 > maxLength) {
                    return@setOnClickListener
                }
            }
            textInput?.let {
                onTextInputListener.onTextInput(it.text.toString())
                it.text.clear()
            }
        }
    }

    fun setOnTextChangeListener(onTextChangeListener: OnTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener
    }

}
