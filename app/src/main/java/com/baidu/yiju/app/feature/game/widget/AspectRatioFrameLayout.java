/*
 * Lays out its children in a box whose height is the measured width times a ratio read from the
 * aspectRatio XML attribute, which defaults to 1.0 and so gives a square. The attribute-taking
 * constructors read the ratio once, and onMeasure replaces the parent's height spec with an exact
 * one before FrameLayout measures the children.
 */
package com.baidu.yiju.app.feature.game.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.yiju.R;

/**
 * @Desc 按照比例绘制
 */
public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Height-to-width multiplier; stays 1.0 when the view is built from code without attributes,
     * since nothing else sets it.
     */
    private float mAspectRatio = 1.0f;

    public AspectRatioFrameLayout(@NonNull Context context) {
        super(context);
    }

    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);
        mAspectRatio =
                typedArray.getFloat(R.styleable.AspectRatioFrameLayout_aspectRatio, 1.0f);
        typedArray.recycle();
    }

    public AspectRatioFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.AspectRatioFrameLayout);
        mAspectRatio =
                typedArray.getFloat(R.styleable.AspectRatioFrameLayout_aspectRatio, 1.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The incoming height spec is discarded entirely. Example: width 300 with ratio 0.75 gives
        // an EXACTLY height of 225, with any fraction truncated by the int cast.
        heightMeasureSpec =
                MeasureSpec.makeMeasureSpec((int) (width * mAspectRatio), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
