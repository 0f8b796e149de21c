/*
 * Hides the soft keyboard when a touch gesture is a long enough drag, and gives search screens a
 * white tint with a dark status bar.
 */
package com.baidu.yiju.app.activity;

import android.view.MotionEvent;

import com.baidu.hao123.framework.utils.OSUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.utils.CommonUtil;

import com.baidu.hao123.framework.activity.AutoApplyTint;

public class SearchBaseActivity extends BaseSwipeActivity implements AutoApplyTint {

    // Position of the last ACTION_DOWN, kept until the matching ACTION_UP
    private float startX = 0;
    private float startY = 0;
    private float startRawY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float endX;
        float endY;
        float endRawY;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            startY = ev.getY();
            startRawY = ev.getRawY();
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            endX = ev.getX();
            endY = ev.getY();
            endRawY = ev.getRawY();
            float distanceX = Math.abs(startX - endX);
            float distanceY = Math.abs(startY - endY);
            float distanceRawY = Math.abs(startRawY - endRawY);
            // Example: where 64dp is 192 px, a drag of 80 px sideways and 200 px down hides the
            // keyboard, but a 300 px horizontal swipe with 20 px of vertical travel does not,
            // because the raw vertical test fails.
            if ((distanceX > 50 || distanceY > 50) && distanceRawY > CommonUtil.dip2px(this,64)) {
                OSUtils.hideSoftInput(this);
            }
        }
        // Every event still reaches the normal dispatch, so hiding the keyboard never consumes the
        // touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public int setTintColorId() {
        return R.color.color_ffffff;
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }
}
