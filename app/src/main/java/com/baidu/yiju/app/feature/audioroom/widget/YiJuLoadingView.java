/*
 * A centered loading container on a white background. Its content comes entirely from the
 * yiju_loading_view layout, which every constructor inflates the same way.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.baidu.yiju.R;

public class YiJuLoadingView extends RelativeLayout {
    public YiJuLoadingView(Context context) {
        super(context);
        initializeLayout(context);
    }

    public YiJuLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public YiJuLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context);
    }

    /**
     * Inflates the layout as children of this RelativeLayout. Being protected, it can be
     * overridden by a subclass, and it runs from each constructor.
     */
    protected void initializeLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.yiju_loading_view, this, true);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
    }
}
