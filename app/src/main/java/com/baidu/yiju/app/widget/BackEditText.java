/*
 * Lets a screen react to the Back key while this text field has the soft keyboard open, through
 * one BDCommitBackListener.
 */
package com.baidu.yiju.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

public class BackEditText extends AppCompatEditText {

    private BDCommitBackListener listener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackListener(BDCommitBackListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // onKeyPreIme sees keys before the input method does, so Back is caught here before it can
        // close the keyboard; only the down event is checked.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.back(this);
                // Consuming the event stops the default Back handling; with no listener set, the
                // key falls through to super.
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public interface BDCommitBackListener {
        void back(EditText editText);
    }
}
