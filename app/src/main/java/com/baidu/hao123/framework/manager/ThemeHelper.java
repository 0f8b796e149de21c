package com.baidu.hao123.framework.manager;

import android.widget.TextView;

/**
 * Sets theme resources on views.
 */
public class ThemeHelper {

    /**
     * Sets the compound drawables of the text view from resource ids (0 for none), each at its
     * intrinsic size.
     */
    public static void setCompoundDrawablesWithIntrinsicBounds(TextView view, int left, int top, int right,
            int bottom) {
        if (view != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        }
    }
}
