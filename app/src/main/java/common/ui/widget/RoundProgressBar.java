/*
 * Draws a ring and a progress arc from shared fields: the setters store values under the view's
 * monitor and request a redraw, and onDraw reads the progress through the synchronized getter.
 */
package common.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress: a faint ring with an arc for the share done (progress of max).
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mRoundColor = 0x33FFFFFF;
    private int mRoundProgressColor = Color.WHITE;
    /**
     * Stroke width in pixels, 3dp scaled by the display density, e.g. 9 px at density 3.
     */
    private float mRoundWidth;
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRoundWidth = 3 * context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public synchronized void setMax(int max) {
        // Zero and negative values are ignored, so mMax stays positive and onDraw never divides by
        // zero.
        if (max > 0) {
            mMax = max;
        }
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    /**
     * Clamped to 0..max; may be called from any thread.
     */
    public synchronized void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(progress, mMax));
        postInvalidate();
    }

    public void setRoundProgressColor(int color) {
        mRoundProgressColor = color;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mRoundWidth / 2;
        // Inset by half the stroke so the stroke, centred on the oval's edge, stays inside the
        // view's bounds.
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setStrokeWidth(mRoundWidth);
        mPaint.setColor(mRoundColor);
        canvas.drawOval(mOval, mPaint);
        mPaint.setColor(mRoundProgressColor);
        // Starts at -90 degrees, the top, and sweeps clockwise; progress 25 of max 100 gives 360 *
        // 25 / 100 = 90 degrees, a quarter ring. The float literal keeps the division from
        // truncating.
        canvas.drawArc(mOval, -90, 360f * getProgress() / mMax, false, mPaint);
    }
}
