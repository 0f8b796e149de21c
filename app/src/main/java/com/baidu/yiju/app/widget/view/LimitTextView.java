/*
 * A text view whose setContent cuts text longer than the limit set by setMaxLength; setText still
 * ignores the limit.
 */
package com.baidu.yiju.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LimitTextView extends AppCompatTextView {
    private int mLength;

    public LimitTextView(Context context) {
        super(context);
    }

    public LimitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LimitTextView(Context context, AttributeSet attrs,
                         int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxLength(int length) {
        this.mLength = length;
    }

    /**
     * Ignores null content and a zero or unset limit, leaving the current text. Otherwise, content
     * over the limit keeps its first limit - 1 characters plus three dots, so a limit of 5 turns
     * abcdefg into abcd...
     */
    public void setContent(CharSequence content) {
        if (content == null || mLength == 0) {
            return;
        }
        if (content.length() > mLength) {
            content = content.subSequence(0, mLength - 1) + "...";
        }
        super.setText(content);
    }
}
