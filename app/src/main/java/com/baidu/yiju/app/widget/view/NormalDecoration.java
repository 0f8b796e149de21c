/*
 * Draws section headers over a vertical RecyclerView from the names that getHeaderName returns.
 * getItemOffsets reserves mHeaderHeight pixels above each position whose name differs from the one
 * before it. onDrawOver paints headers into those gaps and also pins a header for the first
 * visible child. The paint, height and padding setters only affect later layout and drawing; they
 * do not invalidate the list themselves.
 */
package com.baidu.yiju.app.widget.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Section headers for a vertical list. getHeaderName(position) names the section of each adapter
 * position (null: none); a header is drawn above the first item of each section, and the header of
 * the section at the top stays pinned until the next one pushes it up.
 */
public abstract class NormalDecoration extends RecyclerView.ItemDecoration {
    private final Paint mHeaderPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Header height and text indent are in pixels, 120 and 50 by default.
     */
    private int mHeaderHeight = 120;
    private int mTextPaddingLeft = 50;

    public NormalDecoration() {
        mHeaderPaint.setColor(Color.parseColor("#F5F5F5"));
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(40);
    }

    public abstract String getHeaderName(int pos);

    public void setHeaderHeight(int headerHeight) {
        mHeaderHeight = headerHeight;
    }

    public void setHeaderContentColor(int color) {
        mHeaderPaint.setColor(color);
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
    }

    public void setTextSize(int textSize) {
        mTextPaint.setTextSize(textSize);
    }

    public void setTextPaddingLeft(int textPaddingLeft) {
        mTextPaddingLeft = textPaddingLeft;
    }

    /**
     * Whether position starts a section.
     */
    private boolean isFirstInSection(int position) {
        String name = getHeaderName(position);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        // Example: names A, A, B mark positions 0 and 2 as section starts; an empty or null name
        // never starts a section.
        return position == 0 || !name.equals(getHeaderName(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && isFirstInSection(position)) {
            outRect.top = mHeaderHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String name = getHeaderName(position);
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            // A section start's header sits directly above its child, in the gap that
            // getItemOffsets reserved.
            int bottom = child.getTop();
            // The first visible child always gets a header, even mid-section, which gives the
            // pinned header.
            if (i == 0) {
                // pinned: at the top, pushed up by the last item of its section
                bottom = Math.max(mHeaderHeight, bottom);
                // Example: with header 120 and a top child whose top is -30 and bottom 80 as the
                // last of its section, bottom becomes min(max(120, -30), 80) = 80, so the header
                // spans -40 to 80 and slides up with the child.
                if (!name.equals(getHeaderName(position + 1))) {
                    bottom = Math.min(bottom, child.getBottom());
                }
            } else if (!isFirstInSection(position)) {
                continue;
            }
            drawHeader(c, name, left, right, bottom);
        }
    }

    private void drawHeader(Canvas c, String name, int left, int right, int bottom) {
        int top = bottom - mHeaderHeight;
        c.drawRect(left, top, right, bottom, mHeaderPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Centers the text vertically; with top 0, height 120 and font metrics top -38 and bottom
        // 10, the baseline is (120 - 10 + 38) / 2 = 74.
        float baseline = top + (mHeaderHeight - fm.bottom - fm.top) / 2;
        c.drawText(name, left + mTextPaddingLeft, baseline, mTextPaint);
    }
}
