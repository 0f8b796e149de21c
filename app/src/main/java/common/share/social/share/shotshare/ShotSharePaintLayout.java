/*
 * Shows a row of paint buttons (blue, red, black and erase by child index 0 to 3) that rest
 * lowered and slide up when picked. Each child's content is offset by scrolling it, not by moving
 * the view. onSizeChanged sets the rest and raise distances. Two Scrollers animate the newly
 * picked child up and the previously picked child down, and computeScroll applies both each frame.
 * Clicks, wired once after inflation, swap the selected and unselected drawables, update
 * mCurrentPos and mLastPos, and always report the tapped index to the listener.
 */
package common.share.social.share.shotshare;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import common.share.social.core.util.LayoutUtils;

public class ShotSharePaintLayout extends LinearLayout {

    /**
     * Drawable names are looked up at runtime through LayoutUtils, and the switch statements tie
     * them to child index 0 to 3, so children past index 3 keep whatever image they already have.
     */
    private static final String BLUE_PAINT_UNSELECTED = "blue_paint_unselected";
    private static final String RED_PAINT_UNSELECTED = "red_paint_unselected";
    private static final String BLACK_PAINT_UNSELECTED = "black_paint_unselected";
    private static final String ERASE_PAINT_UNSELECTED = "erase_paint_unselected";

    private static final String BLUE_PAINT_SELECTED = "blue_paint_selected";
    private static final String RED_PAINT_SELECTED = "red_paint_selected";
    private static final String BLACK_PAINT_SELECTED = "black_paint_selected";
    private static final String ERASE_PAINT_SELECTED = "erase_paint_selected";

    /**
     * Index of the selected child, which mScroller drives; it starts at 0, so the first button is
     * raised once the size is known.
     */
    private int mCurrentPos;
    /**
     * Index of the previously selected child, which mBackScroller drives while it slides back
     * down.
     */
    private int mLastPos;

    private Scroller mScroller;
    private Scroller mBackScroller;
    /**
     * Rest offset: children sit scrolled to minus this value, which shifts their content down by
     * that many pixels.
     */
    private int mInitTranslationY;
    private int mHighLightOffsetY;

    private OnPaintClickListener mListener;

    public ShotSharePaintLayout(Context context) {
        this(context, null);
    }

    public ShotSharePaintLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShotSharePaintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mScroller = new Scroller(context);
        mBackScroller = new Scroller(context);
        mCurrentPos = 0;
        mLastPos = 0;
    }

    // 自动刷新
    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each Scroller drives its own child, so a raise and a lowering can run in the same
        // frames; invalidate keeps computeScroll coming until both finish.
        if (mScroller.computeScrollOffset()) {
            getChildAt(mCurrentPos).scrollTo(0, mScroller.getCurrY());
            invalidate();
        }
        if (mBackScroller.computeScrollOffset()) {
            getChildAt(mLastPos).scrollTo(0, mBackScroller.getCurrY());
            invalidate();
        }
    }

    // 初始化移动量
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses integer division on h; for h = 90 the rest offset is 30 + 10 = 40 and the raise is
        // 18, so a selected button ends at scrollY -22 instead of -40.
        mInitTranslationY = h / 3 + h / 9;
        mHighLightOffsetY = h / 5;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).scrollTo(0, -mInitTranslationY);
        }
        // Puts every button back to its unselected drawable at rest, then raises the current one
        // again, so a resize keeps the selection but replays its raise.
        resetImageViewPosition();
        highLightImageView(mCurrentPos);
    }

    // 设置点击事件
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Listeners go only on the children present after inflation; children added later get
        // none.
        setItemClickEvent();
    }

    // 把所有 ImageView 恢复初值
    private void resetImageViewPosition() {
        // An unfinished raise is aborted so computeScroll does not pull a child away from the rest
        // position set below.
        if (!mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            v.scrollTo(0, -mInitTranslationY);
            if (v instanceof ImageView) {
                ImageView img = (ImageView) v;
                switch (i) {
                    case 0:
                        int res1 = LayoutUtils.getResourceDrawable(getContext(), BLUE_PAINT_UNSELECTED);
                        img.setImageResource(res1);
                        break;
                    case 1:
                        int res2 = LayoutUtils.getResourceDrawable(getContext(), RED_PAINT_UNSELECTED);
                        img.setImageResource(res2);
                        break;
                    case 2:
                        int res3 = LayoutUtils.getResourceDrawable(getContext(), BLACK_PAINT_UNSELECTED);
                        img.setImageResource(res3);
                        break;
                    case 3:
                        int res4 = LayoutUtils.getResourceDrawable(getContext(), ERASE_PAINT_UNSELECTED);
                        img.setImageResource(res4);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // 恢复单个 ImageView的状态
    private void resetImageView(int pos) {
        // A button still being lowered is put straight back at rest before mBackScroller moves on.
        if (!mBackScroller.isFinished()) {
            mBackScroller.abortAnimation();
            // Snapping it here means a button clicked again while still lowering starts its next
            // raise from rest, not from midway.
            getChildAt(mLastPos).scrollTo(0, -mInitTranslationY);
        }
        View v = getChildAt(pos);
        // Lowers the view from wherever it is now back to the rest position, over 300 ms.
        mBackScroller.startScroll(0, v.getScrollY(), 0, -mInitTranslationY - v.getScrollY(), 300);
        invalidate();
        if (v instanceof ImageView) {
            ImageView img = (ImageView) v;
            switch (pos) {
                case 0:
                    int res1 = LayoutUtils.getResourceDrawable(getContext(), BLUE_PAINT_UNSELECTED);
                    img.setImageResource(res1);
                    break;
                case 1:
                    int res2 = LayoutUtils.getResourceDrawable(getContext(), RED_PAINT_UNSELECTED);
                    img.setImageResource(res2);
                    break;
                case 2:
                    int res3 = LayoutUtils.getResourceDrawable(getContext(), BLACK_PAINT_UNSELECTED);
                    img.setImageResource(res3);
                    break;
                case 3:
                    int res4 = LayoutUtils.getResourceDrawable(getContext(), ERASE_PAINT_UNSELECTED);
                    img.setImageResource(res4);
                    break;
                default:
                    break;
            }
        }
    }

    // 高亮单个 ImageView
    private void highLightImageView(int pos) {
        View v = getChildAt(pos);
        if (v instanceof ImageView) {
            ImageView img = (ImageView) v;
            switch (pos) {
                case 0:
                    int res1 = LayoutUtils.getResourceDrawable(getContext(), BLUE_PAINT_SELECTED);
                    img.setImageResource(res1);
                    break;
                case 1:
                    int res2 = LayoutUtils.getResourceDrawable(getContext(), RED_PAINT_SELECTED);
                    img.setImageResource(res2);
                    break;
                case 2:
                    int res3 = LayoutUtils.getResourceDrawable(getContext(), BLACK_PAINT_SELECTED);
                    img.setImageResource(res3);
                    break;
                case 3:
                    int res4 = LayoutUtils.getResourceDrawable(getContext(), ERASE_PAINT_SELECTED);
                    img.setImageResource(res4);
                    break;
                default:
                    break;
            }
        }
        // Starts from the current scrollY, so from rest (-40 in the h = 90 example) it ends at -22
        // after 300 ms; a new call restarts mScroller and drops any unfinished raise.
        mScroller.startScroll(0, v.getScrollY(), 0, mHighLightOffsetY, 300);
        invalidate();
    }

    // 设置点击事件
    private void setItemClickEvent() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final int pos = i;
            getChildAt(pos).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the selected button again starts no animation but still notifies
                    // the listener.
                    if (mCurrentPos != pos) {
                        resetImageView(mCurrentPos);
                        highLightImageView(pos);
                        // mLastPos must name the old selection before the next frame, because
                        // computeScroll applies mBackScroller to whichever child mLastPos points
                        // at.
                        mLastPos = mCurrentPos;
                        mCurrentPos = pos;
                    }
                    if (mListener != null) {
                        mListener.onPaintClick(pos, v);
                    }
                }
            });
        }
    }

    // 绑定监听者
    public void setOnPaintClickListener(OnPaintClickListener l) {
        mListener = l;
    }

    // 高亮按钮的监听者
    public interface OnPaintClickListener {
        /**
         * Called with the tapped index and view after the selection state has been updated.
         */
        public void onPaintClick(int pos, View v);
    }

}
