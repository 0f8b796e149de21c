/*
 * Lays out a row of text tabs and draws a filled indicator bar near the bottom, under them.
 * onSizeChanged sizes the bar and centers it under the first tab. dispatchDraw paints it after the
 * children, at that start point plus mTranslationX, which scroll sets from a tab index and a
 * fractional offset. Clicking a tab moves the bar there, restyles the texts so only that tab is
 * highlighted and bold, records it as current and notifies the listener.
 */
package common.share.social.share.shotshare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.share.social.core.util.LayoutUtils;

/**
 * shotshare的tab布局
 *
 */
public class ShotShareTabLayout extends LinearLayout {

    private static final String COLOR_TEXT_NORMAL = "bdsocialshare_shot_bottom_tab_text";
    private static final String COLOR_TEXT_HIGHLIGHT = "bdsocialshare_shot_bottom_tab_text_selected";
    private static final String TAB_INDICATOR_COLOR = "bdsocialshare_shot_bottom_tab_text_selected";
    /**
     * Bar width as a share of one tab's width, and bar height as a share of the view height (one
     * eighteenth).
     */
    private static final float RATIO_RECT_WIDTH = 0.20f;
    private static final float RATIO_RECT_HEIGHT = 0.055555556f;

    private int mInitTranslationX;
    private int mTranslationX;
    private int mRectWidth;
    private int mRectHeight;

    private int mCurrentPos;

    private Paint mPaint = new Paint();

    private OnTabClickListener mListener;

    public ShotShareTabLayout(Context context) {
        this(context, null);
    }

    public ShotShareTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShotShareTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setAntiAlias(true);
        int indicator = LayoutUtils.getColorResId(getContext(), TAB_INDICATOR_COLOR);
        mPaint.setColor(LayoutUtils.getColor(getContext(), indicator));
        mPaint.setStyle(Paint.Style.FILL);
        mCurrentPos = 0;
    }

    // 初始化移动量
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int count = getChildCount();
        // Needs at least one child, since w / count is integer division. For w = 1000 with 4 tabs
        // and h = 180, the bar is 250 * 0.2 = 50 by 10 pixels.
        mRectWidth = (int) (w / count * RATIO_RECT_WIDTH);
        mRectHeight = (int) (h * RATIO_RECT_HEIGHT);
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        // Centers the bar under tab 0: with no padding, 0 + 1000 / 4 / 2 - 25 = 100.
        mInitTranslationX = paddingLeft + (w - paddingLeft - paddingRight) / count / 2 - mRectWidth / 2;
    }

    // 设置点击事件，并选中第一个按钮
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setTabClickEvent();
        // Runs before any size is known, so only the text styling of tab 0 is set here; the bar
        // position waits for onSizeChanged.
        highLightTextView(mCurrentPos);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        canvas.save();
        // The origin moves to the bar's x and the bottom edge, so the rectangle spans from two bar
        // heights to one bar height above the bottom; with h = 180 that is y 160 to 170.
        canvas.translate(mInitTranslationX + mTranslationX, getHeight());
        canvas.drawRect(0, -2 * mRectHeight, mRectWidth, -mRectHeight, mPaint);
        canvas.restore();
    }

    public void scroll(int position, float offset) {
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int count = getChildCount();
        int width = getWidth();
        // Each tab step is the width inside the padding divided by count; with 1000 pixels, 4
        // tabs, position 1 and offset 0.5 the bar moves 250 * 1.5 = 375 pixels. mCurrentPos is
        // left unchanged.
        mTranslationX = (int) ((width - paddingLeft - paddingRight) / count * (position + offset));
        invalidate();
    }

    private void highLightTextView(int pos) {
        // Every tab is reset first so the previously highlighted one loses its color and bold.
        resetTextViewColor();
        View child = getChildAt(pos);
        if (child instanceof TextView) {
            int highLight = LayoutUtils.getColorResId(getContext(), COLOR_TEXT_HIGHLIGHT);
            ((TextView) child).setTextColor(LayoutUtils.getColor(getContext(), highLight));
            ((TextView) child).getPaint().setFakeBoldText(true);
        }
    }

    private void resetTextViewColor() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                int normol = LayoutUtils.getColorResId(getContext(), COLOR_TEXT_NORMAL);
                ((TextView) child).setTextColor(LayoutUtils.getColor(getContext(), normol));
                ((TextView) child).getPaint().setFakeBoldText(false);
            }
        }
    }

    private void setTabClickEvent() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final int pos = i;
            final View child = getChildAt(pos);
            child.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    scroll(pos, 0);
                    highLightTextView(pos);
                    mCurrentPos = pos;
                    if (mListener != null) {
                        mListener.onTabClick(pos, child);
                    }
                }
            });
        }
    }

    /**
     * Returns the last clicked tab, or 0 before any click; calls to scroll alone do not change it.
     */
    public int getCurrentTabIndex() {
        return mCurrentPos;
    }

    public void setOnTabClickListener(OnTabClickListener l) {
        mListener = l;
    }

    public interface OnTabClickListener {
        public void onTabClick(int index, View v);
    }

}
