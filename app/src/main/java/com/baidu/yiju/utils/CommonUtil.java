package com.baidu.yiju.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.baidu.hao123.framework.utils.UnitUtils;

/**
 * Screen sizes and unit conversions.
 */
public class CommonUtil {

    /**
     * Whether the app runs on a smart-speaker device with a screen; such devices hide some
     * controls and use other voice settings. A phone leaves it false.
     */
    public static boolean sIsXiaoduDevice = false;

    public static int dip2px(Context context, float dpValue) {
        return UnitUtils.dip2px(context, dpValue);
    }

    public static float sp2px(Resources resources, float spValue) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, resources.getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
