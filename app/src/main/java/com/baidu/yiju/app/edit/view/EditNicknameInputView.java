/*
 * Provides a horizontal input row with an edit field and a character counter for editing a
 * nickname. init inflates the row, finds its child views and attaches key, text and focus
 * listeners; every other method except setHint expects init to have run first. Each text change
 * refreshes the counter against the limit from setLimitNum and forwards the text to
 * InputViewListener. Gaining focus notifies the listener, and losing focus hides the soft
 * keyboard.
 */
package com.baidu.yiju.app.edit.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.baidu.hao123.framework.utils.OSUtils;
import com.baidu.yiju.R;

public class EditNicknameInputView extends LinearLayout {

    private EditText mEditView;
    private TextView mRestrictView;


    private int mLimitNum;

    public EditNicknameInputView(Context context) {
        this(context, null);
    }

    public EditNicknameInputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditNicknameInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAutoFocus(boolean auto) {
        // With auto true the layout itself cannot take focus, which lets the child edit field hold
        // it; with false the layout can take focus instead.
        setFocusable(!auto);
        setFocusableInTouchMode(!auto);
    }

    public void setHint(String hint) {
        // Unlike setHintText, this checks for a null edit field, so it can be called before init
        // without effect.
        if (!TextUtils.isEmpty(hint) && mEditView != null) {
            mEditView.setHint(hint);
        }
    }

    public void init() {
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.bg_edit_user_info_input));
        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);

        LayoutInflater.from(getContext()).inflate(R.layout.edit_nickname_input_view, this, true);

        mEditView = (EditText) findViewById(R.id.edit_nickname_input);
        mRestrictView = (TextView) findViewById(R.id.edit_nickname_restrict);

        mEditView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter clears focus, which triggers the focus listener that hides the keyboard;
                // returning false still passes the key on to the edit field.
                if (keyCode == KeyEvent.KEYCODE_ENTER)// 如果是回车键
                {
                    clearFocus();
                }
                return false;
            }
        });
        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                commentNumOfWords(s);
                if (mListener != null) {
                    mListener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        mEditView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (mListener != null) {
                        mListener.onFocused();
                    }
                } else {
                    OSUtils.hideSoftInput(getContext(), v);
                }
            }
        });

    }


    /**
     * 统计字数
     *
     * @param content 内容
     */
    private void commentNumOfWords(CharSequence content) {
        // Formats the counter string with the current length and the limit and renders it as HTML.
        mRestrictView
                .setText(Html.fromHtml(getContext().getString(
                        R.string.pubsh_share_restrict, content.length(), mLimitNum)));
    }

    public void setLimitNum(int num) {
        // Replaces any earlier filters with a single length limit and resets the counter to zero,
        // whatever text is present; for example, setLimitNum(10) shows the counter with 0 and 10.
        InputFilter[] filters = {new InputFilter.LengthFilter(num)};
        mEditView.setFilters(filters);
        mLimitNum = num;
        commentNumOfWords("");
    }

    private InputViewListener mListener;

    public void setListener(InputViewListener listener) {
        this.mListener = listener;
    }

    public void setHintText(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            mEditView.setHint(hint);
        }
    }

    public String getHintText() {
        // Returns the hint with its surrounding whitespace removed.
        return mEditView.getHint().toString().trim();
    }

    public String getTextContent() {
        // Returns the text with its surrounding whitespace removed, so a value of only spaces
        // comes back empty.
        return mEditView.getText().toString().trim();
    }

    public void setTextContent(String content) {
        mEditView.setText(content);
    }

    public void clearTextContent() {
        // Clearing the text goes through the text watcher, so the counter drops to zero and the
        // listener receives the change.
        mEditView.setText(null);
    }

    public interface InputViewListener {
        void onFocused();

        void onTextChanged(CharSequence s);
    }
}
