// Stand-in for the pass SDK's screen helper of the same name.
package com.baidu.pass.ecommerce.common;

import android.content.Context;

public class ScreenUtil {

    /** Height of the screen in pixels. */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
