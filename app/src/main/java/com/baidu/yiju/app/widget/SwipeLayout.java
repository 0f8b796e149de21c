/*
 * Lets the user drag an activity's whole content to the right and finish the activity by letting
 * go far enough or flinging it. replaceLayer must run first: it moves the decor view's first child
 * into this layout, and later code moves that child through the contentX property.
 * dispatchTouchEvent decides whether a gesture becomes a swipe by setting canSwipe. A swipe starts
 * from a touch-down in a left edge strip, or from any mostly horizontal drag when swipeAnyWhere is
 * set. Once canSwipe is set, onInterceptTouchEvent hands the rest of the gesture to onTouchEvent.
 * On release, velocity and position choose an animation back to 0 or out to the screen width, and
 * the latter finishes the activity.
 */
package com.baidu.yiju.app.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.baidu.hao123.framework.manager.WindowManager;
import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.yiju.R;

public class SwipeLayout extends FrameLayout {
    /**
     * Set to true just before the finish animation's end calls finish() on the activity.
     */
    public boolean swipeFinished = false;
    protected boolean swipeEnabled = true;
    /**
     * When true, any mostly horizontal drag past the slop starts a swipe; when false, only a
     * touch-down inside the left edge strip does.
     */
    protected boolean swipeAnyWhere = false;
    /**
     * True while a swipe gesture is in progress; it makes onInterceptTouchEvent claim events and
     * onTouchEvent move the content, and release clears it.
     */
    private boolean canSwipe = false;
    /**
     * Set when a drag in anywhere mode turns out mostly vertical, so the rest of that gesture goes
     * to the children; up or cancel clears it.
     */
    private boolean ignoreSwipe = false;
    private float downX, downY;
    private int sideWidthInDP = 16;
    /**
     * sideWidth and touchSlop hold pixels, and these starting values last only until replaceLayer
     * converts the dp fields by display density, e.g. 16 dp at density 3 gives 48 pixels.
     */
    private int sideWidth = 72;
    /**
     * Target x of the finish animation and base of every threshold; replaceLayer replaces this
     * default with the real width.
     */
    private int screenWidth = 1080;
    private int touchSlopDP = 30;
    private int touchSlop = 60;
    /**
     * lastX holds the x of the previous event, and each move shifts the content by the difference.
     */
    private float currentX, currentY, lastX;
    private final int duration = 200;
    private Activity mActivity;
    private Drawable leftShadow;
    private View content;
    private ObjectAnimator animator;
    private VelocityTracker tracker;
    private Context mContext;
    private boolean hasIgnoreFirstMove;

    public SwipeLayout(Context paramContext) {
        super(paramContext);
        this.mContext = paramContext;
    }

    public SwipeLayout(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        this.mContext = paramContext;
    }

    public SwipeLayout(Context paramContext, AttributeSet paramAttributeSet,
            int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        this.mContext = paramContext;
    }

    public void setSwipeAnyWhere(boolean paramBoolean) {
        this.swipeAnyWhere = paramBoolean;
    }

    public boolean isSwipeAnyWhere() {
        return this.swipeAnyWhere;
    }

    public void setSwipeEnabled(boolean paramBoolean) {
        this.swipeEnabled = paramBoolean;
    }

    public boolean isSwipeEnabled() {
        return this.swipeEnabled;
    }

    // Moves the activity's content view into this layout so it can be dragged.
    public void replaceLayer(Activity paramActivity) {
        // Must run before the layout is drawn or touched, since drawChild, touch handling and
        // contentX all use the shadow and content set here.
        this.leftShadow = paramActivity.getResources().getDrawable(
                R.drawable.swipe_shadow);
        this.touchSlop = ((int) (this.touchSlopDP * paramActivity.getResources()
                .getDisplayMetrics().density));
        this.sideWidth = ((int) (this.sideWidthInDP * paramActivity.getResources()
                .getDisplayMetrics().density));
        this.mActivity = paramActivity;
        screenWidth = WindowManager.get().getScreenWidth();
        // Being clickable makes the inherited onTouchEvent return true, so this layout keeps
        // getting the gesture even when no child consumes it.
        setClickable(true);
        ViewGroup decorView = (ViewGroup) paramActivity.getWindow()
                .getDecorView();
        // The decor view's first child is moved in with MATCH_PARENT params (-1), while this
        // layout takes over that child's old params, so the window's layout stays the same.
        content = decorView.getChildAt(0);
        ViewGroup.LayoutParams lp = content.getLayoutParams();
        ViewGroup.LayoutParams localLayoutParams = new ViewGroup.LayoutParams(
                -1, -1);
        // The child must leave its old parent before addView, because a view can have only one
        // parent.
        decorView.removeView(content);
        addView(content, localLayoutParams);
        decorView.addView(this, lp);
    }

    protected boolean drawChild(Canvas paramCanvas, View paramView,
            long paramLong) {
        // After each child is drawn, a shadow strip 20 dp wide is drawn ending at the content's
        // left edge: with content at x=300 and 20 dp = 60 px, it spans 240 to 300, and at x=0 it
        // lies off screen.
        boolean bool = super.drawChild(paramCanvas, paramView, paramLong);
        int dip20 = UnitUtils.dip2pix(mContext, 20);
        int left = (int) getContentX() - dip20;
        this.leftShadow.setBounds(left, paramView.getTop(),
                left + dip20, paramView.getBottom());
        this.leftShadow.draw(paramCanvas);
        leftShadow.setAlpha(76);
        return bool;
    }

    public void setCanSwipe(boolean paramBoolean) {
        this.canSwipe = paramBoolean;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Detection runs only while swiping is enabled and no swipe or ignored gesture is already
        // in progress.
        if (this.swipeEnabled && (!this.canSwipe) && (!this.ignoreSwipe)) {
            if (this.swipeAnyWhere) {
                switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    this.downX = ev.getX();
                    this.downY = ev.getY();
                    this.currentX = this.downX;
                    this.currentY = this.downY;
                    this.lastX = this.currentX;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float disX = ev.getX() - this.downX;
                    float disY = ev.getY() - this.downY;
                    // Squared distances avoid a square root. With a 90 px slop, a drag of 60 right
                    // and 70 down gives 3600+4900=8500 > 8100, but 60/70 < 1, so the gesture is
                    // ignored.
                    if (disX * disX + disY * disY > this.touchSlop
                            * this.touchSlop) {
                        // Only a mostly horizontal drag starts a swipe
                        if ((disY == 0.0F) || (Math.abs(disX / disY) > 1.0F)) {
                            // Resetting the down point here lets the content start moving from
                            // this spot instead of jumping by the slop distance; returning true
                            // keeps this event from the children.
                            this.downX = ev.getX();
                            this.downY = ev.getY();
                            this.currentX = this.downX;
                            this.currentY = this.downY;
                            this.lastX = this.currentX;
                            this.canSwipe = true;
                            this.tracker = VelocityTracker.obtain();
                            return true;
                        }
                        // Mostly vertical: skip swipe detection until up or cancel.
                        this.ignoreSwipe = true;
                    }
                    break;
                default:
                    break;
                }
            } else
                switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // In edge mode a down within sideWidth of the left edge starts the swipe.
                    // Returning true keeps the down from the children, and canSwipe makes later
                    // events get intercepted.
                    if (ev.getX() < this.sideWidth) {
                        this.canSwipe = true;
                        this.tracker = VelocityTracker.obtain();
                        return true;
                    }
                    break;
                }
        }
        // Clearing the flag at gesture end lets the next gesture be judged fresh.
        if (ev.getAction() == MotionEvent.ACTION_UP
                || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            this.ignoreSwipe = false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return this.canSwipe || super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        if (this.canSwipe) {
            // The tracker can be null when setCanSwipe started the swipe instead of
            // dispatchTouchEvent.
            if (this.tracker == null)
                this.tracker = VelocityTracker.obtain();
            this.tracker.addMovement(paramMotionEvent);
            switch (paramMotionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downX = paramMotionEvent.getX();
                this.downY = paramMotionEvent.getY();
                this.currentX = this.downX;
                this.currentY = this.downY;
                this.lastX = this.currentX;
                break;
            case MotionEvent.ACTION_MOVE:
                this.currentX = paramMotionEvent.getX();
                this.currentY = paramMotionEvent.getY();
                float offset = this.currentX - this.lastX;
                if ((offset != 0) && !this.hasIgnoreFirstMove) {
                    this.hasIgnoreFirstMove = true;
                    offset /= offset;
                }
                // Clamped at 0 so the content never moves left of its origin: at x=10 a move of
                // -25 gives 0.
                if (getContentX() + offset < 0.0F) {
                    setContentX(0.0F);
                } else {
                    setContentX(getContentX() + offset);
                }
                this.lastX = this.currentX;
                return super.onTouchEvent(paramMotionEvent);
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The second call sets units to pixels per second with a 20000 cap, which
                // getXVelocity then reads.
                this.tracker.computeCurrentVelocity(10000);
                this.tracker.computeCurrentVelocity(1000, 20000.0F);
                this.canSwipe = false;
                this.hasIgnoreFirstMove = false;
                // Integer division: width 1080 gives 1080/200=5, times 1000 = 5000 px/s, about one
                // screen width in 200 ms.
                float xVec = this.screenWidth / 200 * 1000;
                if (Math.abs(this.tracker.getXVelocity()) > xVec)
                    animateFromVelocity(this.tracker.getXVelocity());
                else if (getContentX() > this.screenWidth / 3)
                    animateFinish(false);
                else
                    animateBack(false);
                // Recycled and nulled so the next swipe obtains a new tracker.
                recycleVelocityTracker();
                break;
            }
        }
        return super.onTouchEvent(paramMotionEvent);
    }

    private void recycleVelocityTracker() {
        if (this.tracker != null) {
            this.tracker.recycle();
            this.tracker = null;
        }
    }

    /**
     * Listeners are removed first because cancel still calls onAnimationEnd, which would otherwise
     * let a cancelled finish animation close the activity.
     */
    public void cancelPotentialAnimation() {
        if (this.animator != null) {
            this.animator.removeAllListeners();
            this.animator.cancel();
        }
    }

    /**
     * ObjectAnimator drives this setter and getContentX through the "contentX" property name; x is
     * cut to whole pixels, and invalidate redraws the shadow at the new edge.
     */
    public void setContentX(float x) {
        content.setX((int) x);
        invalidate();
    }

    public float getContentX() {
        return content.getX();
    }

    private void animateBack(boolean proportional) {
        cancelPotentialAnimation();
        this.animator = ObjectAnimator.ofFloat(this, "contentX",
                new float[] { getContentX(), 0.0F });
        // Proportional case: x=270 on width 1080 gives 200*270/1080=50 ms, raised to the 100 ms
        // floor.
        int animDuration = proportional ? (int) (200.0F * getContentX() / this.screenWidth)
                : this.duration;
        if (animDuration < 100)
            animDuration = 100;
        this.animator.setDuration(animDuration);
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.start();
    }

    private void animateFinish(boolean proportional) {
        cancelPotentialAnimation();
        this.animator = ObjectAnimator
                .ofFloat(this, "contentX",
                        new float[] { getContentX(), this.screenWidth });
        // Proportional case: x=270 on width 1080 gives 200*810/1080=150 ms.
        int animDuration = proportional ? (int) (200.0F * (this.screenWidth - getContentX()) / this.screenWidth)
                : this.duration;
        if (animDuration < 100)
            animDuration = 100;
        this.animator.setDuration(animDuration);
        this.animator.setInterpolator(new DecelerateInterpolator());
        this.animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationCancel(Animator paramAnimator) {

            }

            public void onAnimationEnd(Animator paramAnimator) {
                // Skipped if the activity is already finishing, so finish is not requested twice.
                if (!mActivity.isFinishing()) {
                    swipeFinished = true;
                    mActivity.finish();
                }
            }

            public void onAnimationRepeat(Animator paramAnimator) {

            }

            public void onAnimationStart(Animator paramAnimator) {

            }
        });
        this.animator.start();
    }

    private void animateFromVelocity(float velocity) {
        // velocity*200/1000 projects the position 200 ms ahead. Rightward with x=100, v=1000 px/s
        // and width 1080: 100+200=300 < 360, so the content goes back. Leftward, the activity
        // finishes only if both the current and the projected x lie past a third.
        if (velocity > 0.0F)
            if ((getContentX() < this.screenWidth / 3)
                    && (velocity * 200.0F / 1000.0F + getContentX() < this.screenWidth / 3))
                animateBack(false);
            else
                animateFinish(true);
        else if ((getContentX() > this.screenWidth / 3)
                && (velocity * 200.0F / 1000.0F + getContentX() > this.screenWidth / 3))
            animateFinish(false);
        else
            animateBack(true);
    }
}
