package com.baidu.hao123.framework.utils;

import android.content.Context;

/**
 * Converts dp values to pixels with the display density of the given context.
 */
public class UnitUtils {

    /**
     * Rounds to the nearest pixel: 1.5dp at density 3 gives 5.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int dip2pix(Context context, int dipValue) {
        return dip2px(context, dipValue);
    }
}
