/*
 * Search bar row that holds a SearchView beside a cancel button and forwards its own methods to
 * that SearchView. The caller builds it, then calls init, which inflates the layout, looks up both
 * children and wires the cancel click. Every method except setAutoFocus uses mSearchView without a
 * null check, so init must run first. Listener registrations are passed on to the SearchView,
 * while cancel clicks go to the single ClickListener kept here.
 */
package com.baidu.yiju.app.feature.news.search.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.utils.CommonUtil;
import com.baidu.yiju.utils.Utils;

/**
 * 搜索topbar
 */

public class SearchTopBar extends FrameLayout {
    private SearchView mSearchView;
    private TextView mCancel;
    /**
     * Single slot: addClickListener replaces any earlier callback, and while it is null, cancel
     * clicks are ignored.
     */
    private ClickListener mClickCallback;

    public void addClickListener(ClickListener clickCallBack) {
        this.mClickCallback = clickCallBack;
    }

    public SearchTopBar(Context context) {
        this(context, null);
    }

    public SearchTopBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The null check makes a call before init do nothing.
     */
    public void setAutoFocus(boolean autoFocus) {
        if (mSearchView != null) {
            mSearchView.setAutoFocus(autoFocus);
        }
    }

    /**
     * Sets 16dp side padding and 7dp top and bottom padding, converted to pixels, then inflates
     * top_bar_search into this view. The focus mode is applied before SearchView.init builds its
     * contents, and only then are the text (null becomes empty) and the hint filled in. When
     * isAutoFocus is false, focus is cleared as the last step.
     */
    public void init(String content, String hintText, boolean isAutoFocus) {
        int dp16 = CommonUtil.dip2px(getContext(), 16f);
        int dp7 = CommonUtil.dip2px(getContext(), 7f);
        this.setPadding(dp16, dp7, dp16, dp7);

        inflate(getContext(), R.layout.top_bar_search, this);
        mSearchView = findViewById(R.id.search_view);

        setAutoFocus(isAutoFocus);
        mSearchView.init();

        mCancel = findViewById(R.id.search_cancel);
        mCancel.setOnClickListener(mClickListener);
        setTextContent(content == null ? "" : content);
        setHintText(hintText);

        if (!isAutoFocus) {
            clearFocus();
        }
    }

    /**
     * Null or empty hints are skipped, so whatever hint is already set stays.
     */
    public void setHintText(String hintText) {
        if (!TextUtils.isEmpty(hintText)) {
            mSearchView.setHintText(hintText);
        }
    }

    public String getHintText() {
        // A null hint from the SearchView is returned as an empty string.
        String hateText = mSearchView.getHintText();
        return hateText == null ? "" : hateText;
    }

    public void addSearchActionListener(SearchView.OnSearchActionListener actionListener) {
        mSearchView.addSearchActionListener(actionListener);
    }

    public void addClearTextListener(OnClickListener clearTextListener) {
        if (clearTextListener != null) {
            mSearchView.addClearTextListener(clearTextListener);
        }
    }

    public void addOnFocusChangeListener(OnFocusChangeListener focusChangeListener) {
        if (focusChangeListener != null) {
            mSearchView.addOnFocusChangeListener(focusChangeListener);
        }
    }

    public void addTextChangedListener(TextChangeListener textWatcher) {
        if (textWatcher != null) {
            mSearchView.addTextChangedListener(textWatcher);
        }
    }

    public String getTextContent() {
        return mSearchView.getTextContent();
    }

    public void setTextContent(String textContent) {
        mSearchView.setTextContent(textContent);
    }

    public void clearTextContent() {
        mSearchView.clearTextContent();
    }

    @Override
    public void clearFocus() {
        // The SearchView is made focusable and has its focus cleared before this view's own focus
        // is cleared.
        mSearchView.clearEditTextFocus();
        mSearchView.clearFocus();
        super.clearFocus();
    }

    /**
     * Created with the instance and attached to the cancel button in init. Clicks that the Utils
     * fast-double-click check flags are dropped, and so are clicks that arrive while no callback
     * is set.
     */
    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()) {
                return;
            }
            if(mClickCallback == null) {
                return;
            }

            if(v == mCancel) {
                mClickCallback.onCancelClick(v);
            }
        }
    };

    public interface TextChangeListener {
        void beforeTextChanged(CharSequence sequence, int i, int i1, int i2);

        void onTextChanged(CharSequence sequence, int i, int i1, int i2);

        void afterTextChanged(Editable editable);
    }

    public interface ClickListener {
        void onCancelClick(View v);
    }
}
