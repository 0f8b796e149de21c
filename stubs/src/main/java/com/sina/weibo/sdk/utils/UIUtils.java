package com.sina.weibo.sdk.utils;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's UI helper: dp to pixels.
 */
public class UIUtils {
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The same, in the argument order the app's list screens call it with. */
    public static int dip2px(int dp, Context context) {
        return dip2px(context, dp);
    }
}
