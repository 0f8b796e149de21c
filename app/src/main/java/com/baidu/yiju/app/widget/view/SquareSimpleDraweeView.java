/*
 * Keeps a Fresco drawee view square by measuring it with the width spec for both dimensions.
 */
package com.baidu.yiju.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 *  sdv 控件保证为正方形
 *
 */

public class SquareSimpleDraweeView extends SimpleDraweeView {

    public SquareSimpleDraweeView(Context context) {
        super(context);
    }

    public SquareSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareSimpleDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height constraint is ignored; for example, a 300px-wide slot yields a
        // 300×300 view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
