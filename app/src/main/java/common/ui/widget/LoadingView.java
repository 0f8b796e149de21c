/*
 * Loading indicator wrapping a Lottie animation. Every constructor inflates the layout and binds
 * mAnimation. After that, the ILoadingView lifecycle drives the animation: onResume starts it and
 * onPause cancels it. Nothing here starts it automatically, so a caller has to call onResume.
 */
package common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.minivideo.framework.R;
import com.baidu.rm.widget.feedcontainer.stub.contract.ILoadingView;

public class LoadingView extends FrameLayout implements ILoadingView {

    /**
     * Set in initialize by every constructor, so it is non-null once construction finishes.
     */
    LottieAnimationView mAnimation;

    public LoadingView(Context context) {
        super(context);
        initialize(context);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }


    private void initialize(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_loading_view,this);
        mAnimation = (LottieAnimationView) findViewById(R.id.loading_view_loading);
    }

    @Override
    public void onResume() {
        mAnimation.playAnimation();
    }

    @Override
    public void onPause() {
        mAnimation.cancelAnimation();
    }

    /**
     * size is in pixels and goes to both width and height, keeping the animation square.
     */
    public void setLoadingSize(int size){
        LayoutParams layoutParams = (LayoutParams)mAnimation.getLayoutParams();
        layoutParams.width = size;
        layoutParams.height = size;
        mAnimation.setLayoutParams(layoutParams);
    }

    public void destroy() {

    }
}
