package com.baidu.hao123.framework.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework's ViewPager: the androidx one under the framework's name.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
