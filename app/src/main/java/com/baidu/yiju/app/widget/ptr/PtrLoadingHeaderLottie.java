/*
 * Draws the refresh header with two Lottie animations: a one-shot pull animation whose progress
 * follows the drag, and a looping loading animation played while refreshing. The PtrFrameLayout
 * drives it through the PtrUIHandler callbacks. Reset and prepare show the pull view at progress
 * 0, and position changes advance it. Refresh begin swaps to the loading view, and completion
 * hides both. A separate tips text slides in from above through a translation animator built on
 * first use.
 */
package com.baidu.yiju.app.widget.ptr;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Lottie动画构造的自定义Header
 *
 */

public class PtrLoadingHeaderLottie extends PtrLoadingAbs {

    private static final float PULL_RATE_PREPARE = 1.0f;
    /**
     * Asset file names for the two Lottie views; both views load the same file.
     */
    private static final String LOADING_FILE_NAME_ONE = "refreshing.json";
    private static final String LOADING_FILE_NAME_TWO = "refreshing.json";
    private ImageView mLoadingImage;
    private ImageView mImage;
    private TextView mHeaderText;
    private View mHeaderContainer;
    private LinearLayout mAmazeParent;
    private RelativeLayout mAnimParent;
    private LinearLayout mAnimationViewRoot;
    private LottieAnimationView mAnimationPullView;
    private LottieAnimationView mAnimationLoadingView;

    private TextView mUpdateText;

    public PtrLoadingHeaderLottie(Context context) {
        super(context);
        init();
    }

    public PtrLoadingHeaderLottie(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtrLoadingHeaderLottie(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setTipsText(String tips) {
        mUpdateText.setText(tips);
        mUpdateText.setVisibility(View.VISIBLE);
        // Cancelling a running slide first makes each call restart it from the top instead of
        // continuing from the current offset.
        if (getUpdateTextAnimator().isRunning()) {
            getUpdateTextAnimator().cancel();
        }

        getUpdateTextAnimator().start();
    }

    /**
     * Needs the views found by onFindView, so it runs after super(...). The pull animation plays
     * once and is scaled 4x, while the loading one loops.
     */
    private void init() {
        mAnimParent.setVisibility(View.GONE);

        mAnimationPullView.loop(false);
        mAnimationLoadingView.loop(true);
        mAnimationPullView.setAnimation(LOADING_FILE_NAME_ONE);
        mAnimationLoadingView.setAnimation(LOADING_FILE_NAME_TWO);
        mAnimationPullView.setScale(4.0f);

    }


    @Override
    protected int getLayoutResId() {
        return R.layout.view_ptr_loading_header;
    }

    @Override
    protected void initializeLayout(Context context) {
        super.initializeLayout(context);
    }

    @Override
    protected void onFindView() {
        super.onFindView();
        mLoadingImage = (ImageView) findViewById(R.id.ptr_loading_center_anim);
        mImage = (ImageView) findViewById(R.id.ptr_loading_center);
        mHeaderText = (TextView) findViewById(R.id.ptr_loading_text);

        mHeaderContainer = findViewById(R.id.header_container);
        mAmazeParent = (LinearLayout) findViewById(R.id.ptr_loading_amaze);
        mAnimParent = (RelativeLayout) findViewById(R.id.ptr_loading_bg_big);
        mUpdateText = (TextView) findViewById(R.id.ptr_loading_update_text);
        mAnimationPullView = findViewById(R.id.animation_view_pull);
        mAnimationLoadingView = findViewById(R.id.animation_view_loading);
        mAnimationViewRoot = findViewById(R.id.animation_view_root);
        // Forces the animation root visible whatever the layout declares.
        mAnimationViewRoot.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onApplyData() {

    }


    /************************************************ PtrUIHandler implement ************************************************/

    @Override
    public void onUIReset(PtrFrameLayout frame) {

        // Cancelling before rewinding to progress 0 keeps a running playback from moving past the
        // rewound frame.
        mAnimationPullView.cancelAnimation();
        mAnimationPullView.setVisibility(View.VISIBLE);
        mAnimationPullView.setProgress(0f);

        mAnimationLoadingView.setVisibility(View.GONE);
        mAnimationLoadingView.cancelAnimation();

    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {

        // INVISIBLE hides a previous tip but keeps its space in the layout.
        mUpdateText.setVisibility(View.INVISIBLE);

        mAnimationPullView.cancelAnimation();
        mAnimationPullView.setVisibility(View.VISIBLE);
        mAnimationPullView.setProgress(0f);

        mAnimationLoadingView.setVisibility(View.GONE);
        mAnimationLoadingView.cancelAnimation();
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {

        // Hides and rewinds the pull view so the next pull starts from its first frame, then
        // starts the looping loading view.
        mAnimationPullView.cancelAnimation();
        mAnimationPullView.setVisibility(View.GONE);
        mAnimationPullView.setProgress(0f);

        mAnimationLoadingView.setVisibility(View.VISIBLE);
        mAnimationLoadingView.playAnimation();
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The local copy shadows the field. The guard makes the call do nothing if either view was
        // never found.
        LottieAnimationView mAnimationPullView = this.mAnimationPullView;
        if (mAnimationPullView == null || mAnimationLoadingView == null) {
            return;
        }
        mAnimationPullView.setVisibility(View.GONE);
        mAnimationLoadingView.setVisibility(View.GONE);

    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Below the refresh offset, progress is the pulled fraction. For example, offset 200 px
        // and position 50 px give 50 * 1.0 / 200 = 0.25; the 1.0f factor keeps the division in
        // floating point.
        final int mOffsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        if (currentPos < mOffsetToRefresh) {
            mAnimationPullView.setProgress(currentPos * 1.0f / mOffsetToRefresh);
        } else if (currentPos > mOffsetToRefresh && lastPos <= mOffsetToRefresh) {
            mAnimationPullView.setProgress(1.0f);
        }


    }

    private void crossRotateLineFromTopUnderTouch(PtrFrameLayout frame) {
        if (!frame.isPullToRefresh()) {
            mHeaderText.setText(R.string.cube_ptr_release_to_refresh);
        }
    }

    private void crossRotateLineFromBottomUnderTouch(PtrFrameLayout frame) {
        mHeaderText.setText(R.string.cube_ptr_pull_down_to_refresh);
    }

    @Override
    public void setHeaderBg(int resID) {
        // Does nothing until onFindView has found the container.
        if (mHeaderContainer != null) {
            mHeaderContainer.setBackgroundResource(resID);
        }
    }

    @Override
    public LinearLayout getAmazeParent() {
        return mAmazeParent;
    }

    private ObjectAnimator mUpdateTextAnimator;

    private ObjectAnimator getUpdateTextAnimator() {

        // Slides the tips text from 60 dp above its place down to 0. The dp value is converted
        // with the application context.
        if (mUpdateTextAnimator == null) {
            mUpdateTextAnimator = getTransAnim(mUpdateText, -(UnitUtils.dip2pix(Application.get(), 60)), 0);
        }

        return mUpdateTextAnimator;
    }

    private ObjectAnimator mObjectAnimator;

    private ObjectAnimator getLoadingAnimator() {

        if (mObjectAnimator == null) {
            mObjectAnimator = getTransAnim(mAnimParent, 0, UnitUtils.dip2pix(Application.get(), -60));
        }

        return mObjectAnimator;
    }

    private ObjectAnimator getTransAnim(View view, int startY, int endY) {

        // The int start and end are widened to float. The animation runs once (repeat count 0)
        // over 400 ms at constant speed.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view,
                "translationY", startY, endY);
        animator.setDuration(400);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(0);

        return animator;
    }

}
