/*
 * A fixed-size horizontal bar for web game pages: it inflates a layout holding a back control and
 * a close control, and lets the host attach a click listener to each. onMeasure forces the size to
 * WIDTH by HEIGHT dp, whatever the parent asks for. The two child views are looked up once during
 * construction, so the listener setters work as soon as the view exists.
 */
package com.baidu.yiju.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.yiju.R;

/**
 * WebView游戏类页面导航
 */
public class WebViewGameNavigator extends LinearLayout {

    /**
     * Width and height in dp; onMeasure converts them to pixels for the current screen density.
     */
    public static final int WIDTH = 75;
    public static final int HEIGHT = 28;

    private View mBack;
    private View mClose;

    public WebViewGameNavigator(Context context) {
        super(context);
        initialize(context);
    }

    public WebViewGameNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public WebViewGameNavigator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_game_navigator, this);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.drawable.bg_game_navigator);

        mBack = findViewById(R.id.game_navigator_back);
        mClose = findViewById(R.id.game_navigator_close);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both parent specs are discarded, so the bar is always measured EXACTLY at 75 x 28 dp. At
        // a density of 2 that is 150 x 56 px.
        super.onMeasure(MeasureSpec.makeMeasureSpec(UnitUtils.dip2pix(getContext(), WIDTH),
                MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(UnitUtils.dip2pix(getContext(),
                HEIGHT), MeasureSpec.EXACTLY));
    }

    public void setBackOnClickListener(OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    public void setCloseOnClickListener(OnClickListener listener) {
        mClose.setOnClickListener(listener);
    }
}
