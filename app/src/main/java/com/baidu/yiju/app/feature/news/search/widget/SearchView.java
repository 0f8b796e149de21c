/*
 * Search field made of an EditText and a clear icon, built by init rather than by the
 * constructors. init inflates the children and puts internal listeners on the EditText and the
 * clear icon. Each internal listener does its own work (toggling the clear icon, hiding the
 * keyboard, firing a search) and then passes the event to the single external listener of that
 * kind, if one is set. The add methods fill these one-per-kind slots, so a later call replaces an
 * earlier one.
 */
package com.baidu.yiju.app.feature.news.search.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.baidu.hao123.framework.utils.OSUtils;
import com.baidu.yiju.R;

import common.ui.widget.MyImageView;

/**
 * 搜索widget
 */

public class SearchView extends LinearLayout {
    private EditText mEditView;
    private MyImageView mClearView;

    /**
     * One slot per listener kind; each is read when the event happens, so listeners can be set
     * before or after init.
     */
    private SearchTopBar.TextChangeListener mTextWatcher;
    private OnSearchActionListener mOnSearchActionListener;
    private OnClickListener mClearTextListener;
    private OnFocusChangeListener mOnFocusChangeListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inverse mapping: true makes this container neither focusable nor focusable in touch mode,
     * and false makes it both.
     */
    public void setAutoFocus(boolean autoFocus) {
        this.setFocusable(!autoFocus);
        this.setFocusableInTouchMode(!autoFocus);
    }

    /**
     * Makes the container focusable again; SearchTopBar.clearFocus calls this before clearing
     * focus.
     */
    public void clearEditTextFocus() {
        setAutoFocus(false);
    }

    public void init() {
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.search_edit_bg));
        setGravity(Gravity.CENTER);
        LayoutInflater.from(getContext()).inflate(R.layout.search_view, this, true);
        mEditView = findViewById(R.id.search_edit_text);

        mClearView = findViewById(R.id.search_clean);
        // Hidden until there is text; INVISIBLE keeps the icon's layout space.
        mClearView.setVisibility(INVISIBLE);
        mClearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting null empties the field, which fires onTextChanged below and hides this
                // icon. Focus then goes back to the field before the external listener hears of
                // the click.
                mEditView.setText(null);
                if (!mEditView.isFocused()) {
                    mEditView.requestFocus();
                }

                if (mClearTextListener != null) {
                    mClearTextListener.onClick(v);
                }
            }
        });

        mEditView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // One search per Enter press (on its key up). The query is trimmed.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    clearFocus();
                    if (mOnSearchActionListener != null) {
                        mOnSearchActionListener.onSearch(getTextContent());
                    }
                }
                // Returning false leaves the key unconsumed, so the EditText still runs its own
                // handling of the key.
                return false;
            }
        });

        mEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mTextWatcher != null) {
                    mTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: deleting the last character gives length 0 and hides the icon, and
                // typing into an empty field shows it. The visibility check avoids setting VISIBLE
                // again when the icon is already shown.
                if (s == null || s.length() == 0) {
                    mClearView.setVisibility(INVISIBLE);
                } else {
                    if (mClearView.getVisibility() == INVISIBLE) {
                        mClearView.setVisibility(VISIBLE);
                    }
                }
                if (mTextWatcher != null) {
                    mTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mTextWatcher != null) {
                    mTextWatcher.afterTextChanged(s);
                }
            }
        });

        mEditView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus closes the soft keyboard before the external listener runs.
                if (!hasFocus) {
                    OSUtils.hideSoftInput(getContext(), v);
                }
                if (mOnFocusChangeListener != null) {
                    mOnFocusChangeListener.onFocusChange(v, hasFocus);
                }
            }
        });
    }

    public void setHintText(String hintText) {
        if (!TextUtils.isEmpty(hintText)) {
            mEditView.setHint(hintText);
        }
    }

    public String getHintText() {
        return mEditView.getHint().toString().trim();
    }

    /**
     * Unlike the other add methods, this one accepts null, which clears the search listener.
     */
    public void addSearchActionListener(OnSearchActionListener actionListener) {
        this.mOnSearchActionListener = actionListener;
    }

    public void addClearTextListener(OnClickListener clearTextListener) {
        if (clearTextListener != null) {
            this.mClearTextListener = clearTextListener;
        }
    }

    public void addOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        if (focusChangeListener != null) {
            this.mOnFocusChangeListener = focusChangeListener;
        }
    }

    public void addTextChangedListener(SearchTopBar.TextChangeListener textWatcher) {
        if (textWatcher != null) {
            this.mTextWatcher = textWatcher;
        }
    }

    public String getTextContent() {
        // Whitespace is trimmed, so "  cat " comes back as "cat" and input of only spaces comes
        // back as an empty string.
        return mEditView.getText().toString().trim();
    }

    public void setTextContent(String textContent) {
        // Goes through the TextWatcher, so the clear icon and any TextChangeListener react just as
        // they do to typing.
        mEditView.setText(textContent);
    }

    public void clearTextContent() {
        mEditView.setText(null);
    }

    public interface OnSearchActionListener {
        void onSearch(String key);
    }
}
