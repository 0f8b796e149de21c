/*
 * Screen base with swipe-to-close. onCreate builds a SwipeLayout that accepts swipes anywhere, and
 * onPostCreate installs it with replaceLayer once the subclass has set its content view. finish
 * picks the exit transition from how the close happened. Because finish calls up through
 * NeedGoHomeActivity, the go-home check runs on every close.
 */
package com.baidu.yiju.app.activity;

import android.os.Bundle;

import com.baidu.yiju.R;
import com.baidu.yiju.app.widget.SwipeLayout;

/**
 * 扩展了左划手势的Activity
 * 支持左划手势的Activity需要继承于此
 */
public class BaseSwipeActivity extends NeedGoHomeActivity {
    public SwipeLayout swipeLayout;
    public boolean mTransitionEnable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeLayout = new SwipeLayout(this);
        swipeLayout.setSwipeAnyWhere(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Done in onPostCreate so the subclass's content view already exists when replaceLayer
        // runs.
        swipeLayout.replaceLayer(this);
    }

    @Override
    public void finish() {
        // A completed swipe closes with no window animation. Any other close first cancels a
        // pending swipe animation, then plays the close animation unless
        // setTransitionEnable(false) was called.
        if (swipeLayout.swipeFinished) {
            super.finish();
            overridePendingTransition(0, 0);
        } else {
            swipeLayout.cancelPotentialAnimation();
            super.finish();
            if (mTransitionEnable) {
                overridePendingTransition(0, R.anim.anim_activity_close_exit);
            } else {
                overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * 设置活动是否可以通过滑动关闭
     *
     * @param enable true为可以滑动关闭，false为不可以
     */
    public void setSwipeEnable(boolean enable) {
        swipeLayout.setSwipeEnabled(enable);
    }

    public void setTransitionEnable(boolean bol) {
        mTransitionEnable = bol;
    }
}
