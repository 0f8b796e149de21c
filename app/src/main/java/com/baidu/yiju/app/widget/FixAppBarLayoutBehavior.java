/*
 * Extends the AppBarLayout scroll behavior to halt an ongoing fling once the bar is fully
 * expanded, and reports nested scroll start and stop to one optional IScrollListener. Every
 * override ends by delegating to AppBarLayout.Behavior, so the default collapse and expand
 * handling still runs.
 */
package com.baidu.yiju.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

public class FixAppBarLayoutBehavior extends AppBarLayout.Behavior {

    private IScrollListener mListener;

    public void setListener(IScrollListener listener) {
        this.mListener = listener;
    }

    public interface IScrollListener {
        void onStartScroll();
        void onStopScroll();
    }

    public FixAppBarLayoutBehavior() {
    }

    /**
     * CoordinatorLayout uses this constructor when the behavior is named in a layout_behavior XML
     * attribute.
     */
    public FixAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
        return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // Stop the inertial (non-touch) scroll once the app bar is fully expanded
        if (type == ViewCompat.TYPE_NON_TOUCH && getTopAndBottomOffset() == 0) {
            // Ends the fling so no more non-touch callbacks follow; touch-driven scrolls are not
            // affected.
            ViewCompat.stopNestedScroll(target, type);
        }
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Notified before super decides whether to accept, so it fires even for a declined scroll;
        // CoordinatorLayout calls this once per scroll type, so a drag followed by a fling can
        // produce more than one start.
        if(mListener != null){
            mListener.onStartScroll();
        }
        return super.onStartNestedScroll(parent, child, directTargetChild, target, nestedScrollAxes, type);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int type) {
        if(mListener != null){
            mListener.onStopScroll();
        }
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }
}
