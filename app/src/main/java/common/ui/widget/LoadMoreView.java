/*
 * Footer row for paged lists, showing a Lottie animation and a text label. getLayoutResId and
 * onFindView are hooks from MRelativeLayout, and mAnimView and mLabel are set only in onFindView.
 * The animation runs only while shown: setVisibility and setmAnimViewVisibility both start it for
 * VISIBLE and cancel it otherwise. The three ILoadMoreView label methods map the error, loading
 * and no-more states to fixed strings.
 */
package common.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hao123.framework.widget.layoutview.MRelativeLayout;
import com.baidu.minivideo.framework.R;
import com.baidu.rm.widget.feedcontainer.stub.contract.ILoadMoreView;

public class LoadMoreView extends MRelativeLayout<Void> implements ILoadMoreView {

    private LottieAnimationView mAnimView;
    private TextView mLabel;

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
    protected void onFindView() {
        mAnimView = (LottieAnimationView) findViewById(R.id.load_more_anim_view);
        mLabel = (TextView) findViewById(R.id.load_more_label);
    }

    @Override
    protected void onApplyData() {

    }

    @Override
    protected void onBindListener() {

    }

    /**
     * The animation is handled before super.setVisibility, and both INVISIBLE and GONE cancel it.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE){
            mAnimView.playAnimation();
        } else {
            mAnimView.cancelAnimation();
        }
        super.setVisibility(visibility);
    }

    /**
     * Changes only the animation view; the row and the label keep their visibility.
     */
    public void setmAnimViewVisibility(int visibility) {
        if (visibility == View.VISIBLE){
            mAnimView.playAnimation();
        } else {
            mAnimView.cancelAnimation();
        }
        mAnimView.setVisibility(visibility);
    }

    /**
     * Null or empty input is ignored, so the label keeps its previous text.
     */
    public void setLoadmoreLabel(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        mLabel.setText(str);
    }

    /**
     * A string resource that resolves to empty also leaves the label unchanged.
     */
    public void setLoadmoreLabel(int id) {
        String str = getResources().getString(id);
        if (TextUtils.isEmpty(str)) {
            return;
        }
        mLabel.setText(str);
    }

    /**
     * The value is read as sp, so 14 means 14sp scaled by the user's font setting.
     */
    public void setTextSize(int textSize) {
        if (null != mLabel) {
            mLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        }
    }

    public void setTextColor(int color) {
        if (null != mLabel) {
            mLabel.setTextColor(color);
        }
    }

    /**
     * The animation follows visibility rather than the lifecycle, so these hooks are empty.
     */
    @Override
    public void onResume() {
    }


    @Override
    public void onPause() {
    }

    @Override
    public void setAnimationVisibility(int visibility) {
        setmAnimViewVisibility(visibility);
    }

    @Override
    public void setErrorLabel() {
        setLoadmoreLabel("错误");
    }

    @Override
    public void setLoadMoreLabel() {
        setLoadmoreLabel("加载中...");
    }

    @Override
    public void setNoMoreLabel() {
        setLoadmoreLabel("没有更多了");
    }
}
