/*
 * An activity base that wraps the real content view in a stacked layout along with optional blank
 * and error views and a required loading view, then shows one of them at a time. mStatus records
 * the current state. The gotoX methods switch visibility and set that status. onResume uses the
 * status to decide whether to call onApplyLoadingData. A delayed handler message can show loading
 * later, and gotoBlank, gotoError and gotoSuccessful cancel it.
 */
package com.baidu.hao123.framework.activity;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.baidu.hao123.framework.widget.base.MRelativeLayout;

public abstract class LoadingActivity extends BaseActivity {

    /**
     * These are the values mStatus takes; getContentView moves it from NOTSET to INITIALIZED, and
     * the gotoX methods set the other three.
     */
    public static final int NOTSET = 0;
    public static final int INITIALIZED = 1;
    public static final int LOADING = 2;
    public static final int SUCCESSFUL = 4;
    public static final int ERROR = 5;

    protected static final int WHAT_SHOWLOADING = 0;
    /**
     * This is in milliseconds, as Handler.sendEmptyMessageDelayed expects, and is returned by
     * default from getLoadingDelay.
     */
    protected static final int DELAY_SHOWLOADING = 500;

    protected int mStatus = NOTSET;

    protected View mContentView;
    protected View mLoadingView;
    protected View mErrorView;
    protected View mBlankView;

    private AlphaAnimation hideAnim;

    /**
     * Built with no Looper argument, so it is tied to the looper of the thread that constructs the
     * activity.
     */
    protected Handler mSelfHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // This runs only for a delayed gotoLoading(true); the other gotoX methods remove a
            // pending message so loading cannot pop up after a result.
            if (msg.what == WHAT_SHOWLOADING) {
                gotoLoading();
            }
        }
    };

    public int getStatus() {
        return mStatus;
    }

    public void setContentView(int layoutResID) {
        // The layout is inflated with a null root, so its own root layout params are dropped
        // before it is wrapped.
        super.setContentView(getContentView(LayoutInflater.from(this).inflate(layoutResID, null,
                false)));
    }

    public void setContentView(View view) {
        super.setContentView(getContentView(view));
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(getContentView(view), params);
    }

    /**
     * Child order sets the stacking: content at the bottom, then blank, error and loading on top.
     * Each is added at -1 by -1, which is MATCH_PARENT both ways. A nonzero resource id takes
     * precedence over the getXView hook.
     */
    private View getContentView(View realContentView) {
        MRelativeLayout layout = new MRelativeLayout(getBaseContext());
        mContentView = realContentView;
        layout.addView(mContentView, -1, -1);

        int blankResId = getBlankResId();
        if (blankResId != 0) {
            mBlankView = LayoutInflater.from(this).inflate(blankResId, null, false);
        }
        if (mBlankView == null) {
            mBlankView = getBlankView();
        }

        if (mBlankView != null) {
            layout.addView(mBlankView, -1, -1);
            mBlankView.setVisibility(View.GONE);
        }

        int errorResId = getErrorResId();
        if (errorResId != 0) {
            mErrorView = LayoutInflater.from(this).inflate(errorResId, null, false);
        }
        if (mErrorView == null) {
            mErrorView = getErrorView();
        }

        if (mErrorView != null) {
            layout.addView(mErrorView, -1, -1);
            mErrorView.setVisibility(View.GONE);
        }

        int loadingResId = getLoadingResId();
        if (loadingResId != 0) {
            mLoadingView = LayoutInflater.from(this).inflate(loadingResId, null, false);
        }
        if (mLoadingView == null) {
            mLoadingView = getLoadingView();
        }

        // Blank and error views are optional, but a loading view is mandatory.
        if (mLoadingView == null) {
            throw new IllegalStateException("you should override getLoadingResId or getLoadingView method");
        }
        layout.addView(mLoadingView, -1, -1);

        mLoadingView.setVisibility(View.GONE);

        // Reaching INITIALIZED is what lets the first onResume start a load.
        mStatus = INITIALIZED;
        return layout;
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();
        if (mErrorView != null) {
            // A tap on the error view retries by calling onApplyLoadingData again.
            mErrorView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onApplyLoadingData();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getAutoLoading()) {
            // Resume starts a load only the first time, or after an error when retry is on. After
            // SUCCESSFUL or while LOADING, a resume does nothing.
            if (mStatus == INITIALIZED
                    || (mStatus == ERROR && getRetryOnError())) {
                onApplyLoadingData();
            }
        }
    }

    /**
     * Fades target from opaque to clear over 1000 ms and sets it GONE at the end. One
     * AlphaAnimation is created lazily and shared by every call.
     */
    protected void hideViewInAnim(final View target,
            final Animation.AnimationListener animationListener) {
        if (target != null) {
            if (hideAnim == null) {
                hideAnim = new AlphaAnimation(1.0f, 0.0f);
                hideAnim.setDuration(1000);
            }
            if (target.getVisibility() != View.VISIBLE) {
                // Nothing to fade; report start and end at once.
                target.setVisibility(View.GONE);
                if (animationListener != null) {
                    animationListener.onAnimationStart(hideAnim);
                    animationListener.onAnimationEnd(hideAnim);
                }
                return;
            }

            // The listener is replaced on each call because the animation object is shared.
            hideAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationStart(animation);
                    }

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (animationListener != null) {
                        animationListener.onAnimationRepeat(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    target.setVisibility(View.GONE);
                    if (animationListener != null) {
                        animationListener.onAnimationEnd(animation);
                    }
                }
            });
            target.startAnimation(hideAnim);
        }
    }

    public void gotoBlank() {
        mSelfHandler.removeMessages(WHAT_SHOWLOADING);
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mBlankView != null) {
            mBlankView.setVisibility(View.VISIBLE);
        }
        // Setting SUCCESSFUL keeps onResume from starting another automatic load.
        mStatus = SUCCESSFUL;
    }

    public void gotoLoading() {
        gotoLoading(false);
    }

    public void gotoLoading(boolean delay) {
        if (delay) {
            // The status is unchanged until the message fires and calls gotoLoading() without a
            // delay.
            mSelfHandler.sendEmptyMessageDelayed(WHAT_SHOWLOADING, getLoadingDelay());
            return;
        }

        if (mStatus != LOADING) {
            if (mContentView != null) {
                // With the default hideContentOnAction of true, content is hidden while loading.
                mContentView.setVisibility(hideContentOnAction() ? View.GONE : View.VISIBLE);
            }
            if (mBlankView != null) {
                mBlankView.setVisibility(View.GONE);
            }
            if (mErrorView != null) {
                mErrorView.setVisibility(View.GONE);
            }
            if (mLoadingView != null) {
                // This stops a fade-out still running on the loading view from an earlier
                // gotoError or gotoSuccessful.
                mLoadingView.clearAnimation();
                mLoadingView.setVisibility(View.VISIBLE);
            }
            mStatus = LOADING;
        }
    }

    public void gotoError() {
        gotoError(null);
    }

    public void gotoError(final Animation.AnimationListener animationListener) {
        mSelfHandler.removeMessages(WHAT_SHOWLOADING);
        // A repeated call while already in ERROR changes nothing, and the listener is not called.
        if (mStatus != ERROR) {
            if (useAnimation()) {
                hideViewInAnim(mLoadingView, animationListener);
            } else {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }

            if (mContentView != null) {
                mContentView.setVisibility(View.GONE);
            }
            if (mBlankView != null) {
                mBlankView.setVisibility(View.GONE);
            }
            if (mErrorView != null) {
                mErrorView.setVisibility(View.VISIBLE);
            }
            mStatus = ERROR;
        }
    }

    public void gotoSuccessful() {
        gotoSuccessful(null);
    }

    public void gotoSuccessful(final Animation.AnimationListener animationListener) {
        mSelfHandler.removeMessages(WHAT_SHOWLOADING);

        // The loading view fades out only when the state actually changes. On a repeat call it is
        // hidden at once and the listener is not called.
        if (useAnimation() && mStatus != SUCCESSFUL) {
            hideViewInAnim(mLoadingView, animationListener);
        } else {
            if (mLoadingView != null) {
                mLoadingView.setVisibility(View.GONE);
            }
        }

        if (mBlankView != null) {
            mBlankView.setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mContentView != null) {
            mContentView.setVisibility(View.VISIBLE);
        }
        mStatus = SUCCESSFUL;
    }

    /**
     * It is called from onResume and from an error-view click; the base version only switches to
     * the loading view.
     */
    public void onApplyLoadingData() {
        gotoLoading();
    }

    protected boolean getAutoLoading() {
        return true;
    }

    protected boolean getRetryOnError() {
        return true;
    }

    /**
     * Zero means no layout resource, so getBlankView is used instead; the same rule applies to the
     * error and loading ids.
     */
    protected int getBlankResId() {
        return 0;
    }

    protected View getBlankView() {
        return null;
    }

    protected int getErrorResId() {
        return 0;
    }

    protected View getErrorView() {
        return null;
    }

    protected int getLoadingResId() {
        return 0;
    }

    protected View getLoadingView() {
        return null;
    }

    protected boolean hideContentOnAction() {
        return true;
    }

    protected int getLoadingDelay() {
        return DELAY_SHOWLOADING;
    }

    protected boolean useAnimation() {
        return true;
    }
}
