/*
 * A load-more footer that pairs a Lottie spinner with a label the user can tap. Showing the footer
 * or the spinner starts the animation, and hiding either one cancels it. A tap on the label calls
 * the registered error listener, if one is set. reset shows the spinner again and puts back the
 * default label text.
 */
package common.lbs.location;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hao123.framework.widget.layoutview.MRelativeLayout;
import com.baidu.minivideo.framework.R;

public class LoadMoreView extends MRelativeLayout<Void> {

    private LottieAnimationView mAnimView;
    private TextView mLabel;
    private OnLoadMoreErrorListener mOnLoadMoreErrorListener;

    public LoadMoreView(Context context) {
        super(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.load_more_view;
    }

    @Override
    protected void onBindListener() {

    }

    @Override
    protected void onFindView() {
        mAnimView = (LottieAnimationView)findViewById(R.id.load_more_anim_view);
        mLabel = (TextView)findViewById(R.id.load_more_label);
        // Taps on the label go to the error listener; when no listener is set, they are ignored.
        mLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnLoadMoreErrorListener != null) {
                    mOnLoadMoreErrorListener.loadMoreError();
                }
            }
        });
        // The animation starts as soon as the views are found, before any visibility change has
        // happened.
        mAnimView.playAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        // Starting and cancelling the animation here keeps it from running while the footer is
        // hidden.
        if (visibility == View.VISIBLE) {
            mAnimView.playAnimation();
        } else {
            mAnimView.cancelAnimation();
        }
        super.setVisibility(visibility);
    }

    @Override
    protected void onApplyData() {

    }

    /**
     * This affects only the spinner, not the whole footer, so the label can stay on screen by
     * itself.
     */
    public void setAnimViewVisibility (int visibility) {
        if (visibility == View.VISIBLE) {
            mAnimView.playAnimation();
        } else {
            mAnimView.cancelAnimation();
        }
        mAnimView.setVisibility(visibility);
    }

    public void setLoadMoreLabel(String loadMoreLabel) {
        // A null or empty label is ignored, so the label keeps its previous text and visibility.
        // Nothing in this class ever hides the label again.
        if (!TextUtils.isEmpty(loadMoreLabel)) {
            mLabel.setVisibility(View.VISIBLE);
            mLabel.setText(loadMoreLabel);
        }
    }

    public void setLoadMoreLabel(int resourceId) {
        String loadMoreLabel = getResources().getString(resourceId);
        if (!TextUtils.isEmpty(loadMoreLabel)) {
            mLabel.setVisibility(View.VISIBLE);
            mLabel.setText(loadMoreLabel);
        }
    }

    public void setTextSize(int textSize) {
        // mLabel is null until onFindView has run, and calls made before then are dropped.
        if (mLabel != null) {
            // The size is in scale-independent pixels, so 14 means 14sp.
            mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    public void setTextColor(int textColor) {
        if (mLabel != null) {
            mLabel.setTextColor(textColor);
        }
    }

    public void reset() {
        setAnimViewVisibility(View.VISIBLE);
        setLoadMoreLabel(R.string.load_more_label);
    }

    public void setLoadMoreErrorListener(OnLoadMoreErrorListener listener) {
        mOnLoadMoreErrorListener = listener;
    }

    public interface OnLoadMoreErrorListener {
        void loadMoreError();
    }
}
