/*
 * An input filter that caps text at mMax UTF-16 chars and shows a toast when input is cut or
 * rejected.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import android.text.InputFilter;
import android.text.Spanned;

import com.baidu.hao123.framework.widget.MToast;

/** 限制输入的最大字数 */
public class MaxTextLengthFilter implements InputFilter {
    private final int mMax;

    public MaxTextLengthFilter(int max) {
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // keep is the room left after the replaced range is removed. For example, with max 10,
        // dest length 8 and 2 chars replaced, keep is 10-6=4, so a 6-char paste toasts and inserts
        // only 4.
        int keep = mMax - (dest.length() - (dend - dstart));
        if (keep < end - start) {
            MToast.showToastMessage("最多只能输入" + mMax + "个字");
        }
        if (keep <= 0) {
            return "";
        } else if (keep >= end - start) {
            return null;
        } else {
            // keep now becomes an end index into source.
            keep += start;
            // 避免截断时把 Emoji 等代理对字符从中间拆开
            if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                --keep;
                if (keep == start) {
                    return "";
                }
            }
            return source.subSequence(start, keep);
        }
    }

    public int getMax() {
        return mMax;
    }
}
