package com.baidu.searchbox.common.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Stand-in for the searchbox UI helper: dp conversion and display size.
 */
public class UIUtils {
    private UIUtils() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getDisplayWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
