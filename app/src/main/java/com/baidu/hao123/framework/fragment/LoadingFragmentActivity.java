/*
 * Wraps whatever view a subclass passes to setContentView in a relative layout. The layout stacks
 * the content with optional blank and error views and a required loading view, so the activity can
 * switch among four displays. Each goto method sets the visibility of these views and records the
 * result in mStatus. A private handler lets gotoLoading(true) postpone the loading view, and
 * gotoBlank, gotoError and gotoSuccessful cancel that pending message. onResume calls
 * onApplyLoadingData, which subclasses override to fetch data and then call one of the goto
 * methods.
 */
package com.baidu.hao123.framework.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.baidu.hao123.framework.widget.base.MRelativeLayout;

/**
 * 带有loading触发模式的Activity，增加contentView父
 */
public abstract class LoadingFragmentActivity extends BaseFragmentActivity {
    /**
     * 正在加载中
     */
    public static final int LOADING = 2;

    /**
     * 错误
     */
    public static final int ERROR = 5;

    /**
     * 完成，成功的状态
     */
    public static final int SUCCESSFUL = 4;

    /**
     * 初始化状态
     */
    public static final int INITIALIZED = 1;

    /**
     * 未设置状态
     */
    public static final int NOTSET = 0;

    /**
     * Message code that the delayed gotoLoading(true) posts and that the other transitions remove.
     */
    protected static final int WHAT_SHOWLOADING = 0;

    /**
     * Default delay in milliseconds before a delayed loading view appears.
     */
    protected static final int DELAY_SHOWLOADING = 500;

    /**
     * Stays NOTSET until getContentView builds the wrapper; onResume and the goto guards read it.
     */
    protected int mStatus = NOTSET;

    /**
     * Created during field initialisation, so it uses the looper of the thread that constructs the
     * activity.
     */
    protected Handler mSelfHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Shows loading with no further delay; gotoLoading() returns at once if the status is
            // already LOADING.
            if (msg.what == WHAT_SHOWLOADING) {
                gotoLoading();
            }
        }
    };

    /**
     * Holds the subclass's own view, not the wrapper, so transitions can hide it on its own.
     */
    protected View mContentView;

    protected View mLoadingView;

    protected View mErrorView;

    protected View mBlankView;

    public int getStatus() {
        return mStatus;
    }

    // 包装contentview，并不改创建contentview方法
    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, so the wrapper's FILL_PARENT size is used instead of the
        // layout's root parameters.
        View contentView = this.getContentView(LayoutInflater.from(this)
                .inflate(layoutResID, null, false));
        super.setContentView(contentView);
    }

    // 包装contentview，并不改创建contentview方法
    @Override
    public void setContentView(View view) {
        view = this.getContentView(view);
        super.setContentView(view);
    }

    // 包装子contentview，并不改创建contentview方法
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view = this.getContentView(view);
        super.setContentView(view, params);
    }

    /**
     * Builds the wrapper with children in this order: content, blank, error, loading. Later
     * children draw on top, so the loading view covers the rest. Each extra view starts GONE.
     */
    private View getContentView(View subContent) {
        MRelativeLayout contentView = new MRelativeLayout(getBaseContext());

        mContentView = subContent;
        contentView.addView(subContent, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);

        // blank view
        int blankResId = getBlankResId();
        // A resource id of 0 means no layout, which falls back to the view hook; if both give
        // nothing, there is no blank view.
        if (blankResId != 0) {
            mBlankView = LayoutInflater.from(this).inflate(blankResId, null, false);
        }
        if (mBlankView == null) {
            // no blank layout existed, set the default view if needed
            mBlankView = this.getmBlankView();
        }
        if (mBlankView != null) {
            contentView.addView(mBlankView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            mBlankView.setVisibility(View.GONE);
        }

        // error view
        int errorResId = getErrorResId();
        if (errorResId != 0) {
            mErrorView = LayoutInflater.from(this).inflate(errorResId, null, false);
        }
        if (mErrorView == null) {
            // no error layout existed, set the default view if needed
            mErrorView = this.getErrorView();
        }
        if (mErrorView != null) {
            contentView.addView(mErrorView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            mErrorView.setVisibility(View.GONE);
        }

        int loadingResid = getLoadingResId();

        if (loadingResid != 0) {
            mLoadingView = LayoutInflater.from(this).inflate(loadingResid, null, false);
        }
        if (mLoadingView == null) {
            // no loading layout existed, set the default view if needed
            mLoadingView = this.getLoadingView();
        }

        // Unlike blank and error, a loading view is required, since every transition relies on it.
        if (mLoadingView == null) {
            throw new IllegalStateException(
                    "you should override getLoadingResId or getLoadingView method");
        }
        contentView.addView(mLoadingView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        mLoadingView.setVisibility(View.GONE);
        // INITIALIZED is what makes the next onResume start the first load.
        mStatus = INITIALIZED;
        
        return contentView;
    }

    @Override
    protected void onBindListener() {
        super.onBindListener();

        if (mErrorView != null) {
            mErrorView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onApplyLoadingData();
                }
            });
        }
    }

    /**
     * 初始化加载状态
     */
    @Override
    protected void onResume() {
        super.onResume();
        // For example, after a failure (ERROR) with retry enabled, every return to the foreground
        // reloads. After SUCCESSFUL, including after gotoBlank, nothing happens.
        if (getAutoLoading()
                && (mStatus == INITIALIZED || (mStatus == ERROR && getRetryOnError()))) {
            onApplyLoadingData();
        }
    }

    /**
     * One animation instance is reused; each call replaces its listener, so only the latest caller
     * is notified.
     */
    private AlphaAnimation hideAnim;

    /**
     * 带动画效果隐藏
     */
    protected void hideViewInAnim(final View view, final Animation.AnimationListener listener) {
        if (view != null) {
            if (hideAnim == null) {
                hideAnim = new AlphaAnimation(1F, 0);
                hideAnim.setDuration(1000);
            }
            // A view that is not visible has nothing to fade, but the caller's listener still gets
            // both callbacks so its follow-up runs.
            if (view.getVisibility() != View.VISIBLE) {
                // Nothing to fade; report start and end at once.
                view.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAnimationStart(hideAnim);
                    listener.onAnimationEnd(hideAnim);
                }
                return;
            }
            // The wrapper makes the view GONE when the fade ends, whether or not a listener was
            // given.
            hideAnim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationStart(animation);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (listener != null) {
                        listener.onAnimationRepeat(animation);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    if (listener != null) {
                        listener.onAnimationEnd(animation);
                    }
                }
            });
            view.startAnimation(hideAnim);
        }
    }

    /**
     * loading 空白
     */
    public void gotoBlank() {

        // Cancels a pending delayed loading so it cannot cover the blank view later. The status
        // becomes SUCCESSFUL, so onResume will not reload.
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

        mStatus = SUCCESSFUL;
    }

    /**
     * loading状态发生
     */
    public void gotoLoading() {
        gotoLoading(false);
    }

    public void gotoLoading(boolean withDelay) {
        // Status is not changed now. For example, with the 500 ms default, a gotoSuccessful within
        // 500 ms removes the message and the loading view never flashes.
        if (withDelay) {
            mSelfHandler.sendEmptyMessageDelayed(WHAT_SHOWLOADING, getLoadingDelay());
            return;
        }

        // Repeated calls, or a delayed message arriving while already loading, do nothing.
        if (mStatus == LOADING) {
            return;
        }
        if (mContentView != null) {
            // With hideContentOnAction false, the old content stays visible under the loading
            // overlay.
            mContentView.setVisibility(hideContentOnAction() ? View.GONE : View.VISIBLE);
        }
        if (mBlankView != null) {
            mBlankView.setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mLoadingView != null) {
            // Stops any fade started by hideViewInAnim before the view is shown again.
            mLoadingView.clearAnimation();
            mLoadingView.setVisibility(View.VISIBLE);
        }
        mStatus = LOADING;
    }

    /**
     * loading状态结束，错误发生
     */
    public void gotoError() {
        gotoError(null);
    }

    public void gotoError(Animation.AnimationListener listener) {
        mSelfHandler.removeMessages(WHAT_SHOWLOADING);

        // When already in ERROR, the call returns before the listener is touched, so it gets no
        // callbacks.
        if (mStatus == ERROR) {
            return;
        }
        // The error view appears at once, and the loading view above it fades out over 1000 ms.
        if (useAnimation()) {
            hideViewInAnim(mLoadingView, listener);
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

    /**
     * loading状态结束，成功
     */
    public void gotoSuccessful() {
        gotoSuccessful(null);
    }

    public void gotoSuccessful(Animation.AnimationListener listener) {
        mSelfHandler.removeMessages(WHAT_SHOWLOADING);

        // When already SUCCESSFUL, no fade runs and the listener is never called.
        if (useAnimation() && mStatus != SUCCESSFUL) {
            hideViewInAnim(mLoadingView, listener);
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
     * 尝试加载一次数据，子类覆盖该方法
     */
    public void onApplyLoadingData() {
        // The default only shows loading. Overrides must end with gotoSuccessful, gotoError or
        // gotoBlank, or the loading view stays.
        gotoLoading();
    }

    /**
     * 在相关事件发生时，是否隐藏content内容，默认为隐藏，
     */
    protected boolean hideContentOnAction() {
        // True hides the content whenever loading is shown.
        return true;
    }

    /**
     * 尝试加载数据一次的方式，子类根据使用方式覆盖即可
     */
    protected boolean getAutoLoading() {
        // False stops onResume from loading automatically; onApplyLoadingData must then be called
        // elsewhere.
        return true;
    }

    /**
     * 错误发生后，是否在激活状态时尝试重新连接，目前只针对 {@link #getAutoLoading()}=true的
     */
    protected boolean getRetryOnError() {
        // Checked only when getAutoLoading is true and the status is ERROR.
        return true;
    }

    /**
     * 错误状态时布局view
     */
    protected int getErrorResId() {
        // 0 means no layout, so getErrorView is consulted.
        return 0;
    }

    /**
     * 取得空布局
     */
    protected int getBlankResId() {
        // 0 means no layout, so getmBlankView is consulted.
        return 0;
    }

    /**
     * 错误状态时的View
     */
    protected View getErrorView() {
        // Used only when getErrorResId gives no view; null means no error view.
        return null;
    }

    /**
     * 空view
     */
    protected View getmBlankView() {
        // Used only when getBlankResId gives no view; null means no blank view.
        return null;
    }

    /**
     * loading载入
     */
    protected int getLoadingResId() {
        // Either this or getLoadingView must give a view, or getContentView throws.
        return 0;
    }

    /**
     * 载入loadingview
     */
    protected View getLoadingView() {
        // Fallback when getLoadingResId is 0.
        return null;
    }

    /**
     * gotoloading超过时间才显示
     */
    protected int getLoadingDelay() {
        // Milliseconds that gotoLoading(true) waits before showing loading.
        return DELAY_SHOWLOADING;
    }

    /**
     * 是否使用动画
     */
    protected boolean useAnimation() {
        // False makes error and success hide the loading view at once, with no fade.
        return true;
    }
}
