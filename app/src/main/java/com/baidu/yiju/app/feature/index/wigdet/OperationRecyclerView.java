/*
 * A RecyclerView that decides, gesture by gesture, whether its parent may intercept touches. On
 * ACTION_DOWN it blocks the parent. On each move it lets the parent intercept when vertical travel
 * from the down point exceeds horizontal travel. On up or cancel it releases the block, so
 * sideways swipes stay in this list while vertical drags reach the parent.
 */
package com.baidu.yiju.app.feature.index.wigdet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class OperationRecyclerView extends RecyclerView {

    /**
     * Down-point coordinates; every move is measured against these, not against the previous move.
     */
    int mLastX;

    int mLastY;

    public OperationRecyclerView(Context context) {
        super(context);
    }

    public OperationRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OperationRecyclerView(Context context, AttributeSet attrs,
        int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                mLastX = x;
                mLastY = y;

                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:

                int deltaX = Math.abs(x - mLastX);
                int deltaY = Math.abs(y - mLastY);

                // Example: down at (100,100), move to (110,130) gives deltaX 10 and deltaY 30, so
                // the parent may intercept. Equal deltas keep the block.
                if (deltaY > deltaX) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_CANCEL:

                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;

        }

        // The event still goes to RecyclerView, so the list scrolls itself whatever the parent is
        // allowed.
        return super.dispatchTouchEvent(ev);
    }

}
