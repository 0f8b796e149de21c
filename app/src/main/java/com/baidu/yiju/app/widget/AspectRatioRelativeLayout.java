/*
 * Makes a RelativeLayout whose height is forced from its measured width times a ratio read from
 * XML, which defaults to 1 for a square.
 */
package com.baidu.yiju.app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.baidu.yiju.R;

/**
 * RelativeLayout，高度按宽度乘以宽高比确定
 */
public class AspectRatioRelativeLayout extends RelativeLayout {
    private static final float DEFAULT_ASPECT_RATIO = 1.0F;
    /**
     * 宽高比
     */
    private float mAspectRatio = DEFAULT_ASPECT_RATIO;

    public AspectRatioRelativeLayout(Context context) {
        this(context, null);
    }

    public AspectRatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioRelativeLayout);
        mAspectRatio = a.getFloat(R.styleable.AspectRatioRelativeLayout_ratio, DEFAULT_ASPECT_RATIO);
        a.recycle();
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }

    /**
     * Does not request a new layout, so a changed ratio only applies on the next measure pass.
     */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the width size times the ratio, truncated to int and set in EXACTLY mode:
        // width 301 and ratio 0.5 give 150.5, which becomes 150.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                (int) (MeasureSpec.getSize(widthMeasureSpec) * mAspectRatio), MeasureSpec.EXACTLY));
    }
}
