/*
 * VideoView that sizes itself to a fixed width-to-height ratio within the space its parent offers.
 * It measures exactly like VideoView when in TYPE_INSIDE mode (the default) or while no positive
 * ratio is set. Otherwise onMeasure keeps one side of the offered size and derives the other from
 * the ratio.
 */
package common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

public class ClipVideoView extends VideoView {

    private static final String TAG = "ClipVideoView";
    public static final int TYPE_CORP_CENTER = 1;
    public static final int TYPE_INSIDE = 2;

    /**
     * Width divided by height; -1.0 means unset.
     */
    private double mTargetAspect = -1.0;
    private int mScaleType = TYPE_INSIDE;

    public ClipVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stores the value; it takes effect at the next measure pass.
     */
    public void setAspectRatio(double aspectRatio) {
        if (mTargetAspect != aspectRatio) {
            mTargetAspect = aspectRatio;
        }
    }

    public void setScaleType(int type) {
        mScaleType = type;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mScaleType == TYPE_INSIDE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The aspect ratio starts at -1.0, so until it is set to a positive value VideoView's own
        // measuring is kept.
        if (mTargetAspect > 0) {
            int initialWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int initialHeight = View.MeasureSpec.getSize(heightMeasureSpec);

            final double viewAspectRatio = (double) initialWidth / initialHeight;
            // doClip is true when the target is wider than the offered box.
            boolean doClip = mTargetAspect > viewAspectRatio;
            // CORP_CENTER fills the box and overflows one side. Example: a 1000x1000 box with a
            // 0.5625 target gives doClip false, so height becomes 1000/0.5625 = 1777 and the view
            // measures 1000x1777. Any other non-INSIDE type fits inside instead: the same box
            // gives 562x1000.
            if ((!doClip && mScaleType == TYPE_CORP_CENTER)
                    || (doClip && mScaleType != TYPE_CORP_CENTER)) {
                // Clip vertically
                initialHeight = (int) (initialWidth / mTargetAspect);
            } else {
                // Clip horizontally
                initialWidth = (int) (initialHeight * mTargetAspect);
            }

            setMeasuredDimension(initialWidth, initialHeight);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
