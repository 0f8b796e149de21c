package com.baidu.yiju.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that is as tall as all its rows, so that it can sit inside a scrolling page.
 */
public class YijuGridView extends GridView {

    public YijuGridView(Context context) {
        super(context);
    }

    public YijuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YijuGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
