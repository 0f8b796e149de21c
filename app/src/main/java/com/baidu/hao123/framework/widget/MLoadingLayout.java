/*
 * Base container that stacks a content view, optional blank and error views and a required loading
 * view, and switches which one is visible through the goto methods while recording the result in
 * mStatus. Every constructor runs initializeLayout. It takes each view from a subclass hook,
 * either as a layout resource or as an instance, and adds them to this layout. Subclasses then
 * find views, bind listeners, load data and apply the theme. A delayed loading request goes
 * through mHandler, so a result that arrives first cancels it. onResume starts loading on its own
 * for a fresh or failed layout, and tapping the error view retries.
 */
package com.baidu.hao123.framework.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.baidu.hao123.framework.manager.ITheme;
import com.baidu.hao123.framework.manager.ThemeManager;
import com.baidu.hao123.framework.widget.base.MRelativeLayout;

public abstract class MLoadingLayout extends MRelativeLayout implements ITheme,
        IViewCycle {

    /**
     * Message code posted by gotoLoading(true); gotoBlank, gotoError and gotoSuccessful remove it,
     * so a quick result cancels the pending spinner.
     */
    protected static final int WHAT_SHOWLOADING = 0;
    protected static final int DELAY_SHOWLOADING = 500;

    /**
     * Values stored in mStatus; gotoBlank also records SUCCESSFUL.
     */
    public static final int NOTSET = 0;
    public static final int INITIALIZED = 1;
    public static final int LOADING = 2;
    public static final int SUCCESSFUL = 4;
    public static final int ERROR = 5;

    protected Context mContext;

    protected View ContentView;
    protected View BlankView;
    protected View LoadingView;
    protected View ErrorView;

    /**
     * True only while setContentView runs; addView and addViewInLayout use it to decide whether a
     * child lands on this layout or inside ContentView.
     */
    private boolean initializing;
    /**
     * Bound to the Looper of the constructing thread; a WHAT_SHOWLOADING message turns into an
     * immediate, non-delayed gotoLoading().
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_SHOWLOADING) {
                gotoLoading();
            }
        }

        ;
    };

    protected int mStatus = NOTSET;
    protected boolean mApplyTheme;

    public MLoadingLayout(Context context) {
        super(context);
        initializeLayout(context);
    }

    public MLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeLayout(context);
    }

    public MLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initializeLayout(context);
    }


    public int getStatus() {
        return mStatus;
    }

    /**
     * Called from every constructor, so subclass overrides of these hooks run before the
     * subclass's own field initializers and constructor body, and values they store in subclass
     * fields can be overwritten afterwards. mStatus becomes INITIALIZED only after all hooks,
     * which is what lets onResume start the first load.
     */
    protected void initializeLayout(Context context) {
        mContext = context;
        setContentView();
        onFindView();
        onBindListener();
        onApplyData();

        onChangeTheme();
        mStatus = INITIALIZED;
    }

    protected void onFindView() {

    }

    /**
     * Each view comes from its resource id when that is non-zero, otherwise from the matching
     * getter. Content falls back to an empty MRelativeLayout, so it is never null; blank and error
     * may stay null; loading is mandatory. Children are added in the order content, blank, error,
     * loading, so the loading view is drawn on top, and every view but content starts GONE.
     */
    protected void setContentView() {
        initializing = true;
        int layoutResId = getLayoutResId();
        if (layoutResId != 0) {
            ContentView = LayoutInflater.from(mContext).inflate(layoutResId, null,
                    false);
        }
        if (ContentView == null) {
            ContentView = getLayoutView();
        }
        if (ContentView == null) {
            ContentView = new MRelativeLayout(mContext);
        }
        // Routed through the overridden three-argument addView; initializing is true here, so the
        // view joins this layout itself.
        addView(ContentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        int blankResId = getBlankResId();
        if (blankResId != 0) {
            BlankView = LayoutInflater.from(mContext)
                    .inflate(blankResId, null, false);
        }
        if (BlankView == null) {
            BlankView = getBlankView();
        }
        if (BlankView != null) {
            addView(BlankView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            BlankView.setVisibility(GONE);
        }

        int errorResId = getErrorResId();
        if (errorResId != 0) {
            ErrorView = LayoutInflater.from(mContext).inflate(errorResId, null,
                    false);
        }
        if (ErrorView == null) {
            ErrorView = getErrorView();
        }
        if (ErrorView != null) {
            addView(ErrorView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            ErrorView.setVisibility(GONE);
        }

        int loadingResId = getLoadingResId();
        if (loadingResId != 0) {
            LoadingView = LayoutInflater.from(mContext).inflate(loadingResId,
                    null, false);
        }
        if (LoadingView == null) {
            LoadingView = getLoadingView();
        }
        if (LoadingView != null) {
            addView(LoadingView, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            LoadingView.setVisibility(GONE);
        } else {
            // Thrown from the constructor when both loading hooks return nothing.
            throw new IllegalStateException("you should override getLoadingResId "
                    + "or getLoadingView method");

        }
        initializing = false;
    }

    protected int getLayoutResId() {
        return 0;
    }

    protected View getLayoutView() {
        return null;
    }

    protected int getBlankResId() {
        return 0;
    }

    protected View getBlankView() {
        return null;
    }

    protected int getLoadingResId() {
        return 0;
    }

    protected View getLoadingView() {
        return null;
    }

    protected int getErrorResId() {
        return 0;
    }

    protected View getErrorView() {
        return null;
    }

    /**
     * A tap on the error view retries through onApplyLoadingData, which in this class only shows
     * the loading view.
     */
    protected void onBindListener() {
        if (ErrorView != null) {
            ErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onApplyLoadingData();
                }
            });
        }
    }

    /**
     * Once setup is over, children added from outside are placed inside ContentView when it is a
     * ViewGroup and dropped otherwise.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (initializing) {
            super.addView(child, index, params);
        } else if (ContentView instanceof ViewGroup) {
            ((ViewGroup) ContentView).addView(child, index, params);
        }
    }

    /**
     * Same routing rule: outside setup the child is refused and false is returned.
     */
    @Override
    protected boolean addViewInLayout(View child, int index,
                                      ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        if (initializing) {
            return super.addViewInLayout(child, index, params, preventRequestLayout);
        }
        return false;
    }

    protected void onApplyData() {

    }

    /**
     * One fade shared by all hideViewInAnim calls; each call replaces its listener, so only the
     * latest caller is notified.
     */
    private AlphaAnimation hideAnim;

    /**
     * Fades a visible view from full to zero alpha over 1000 ms and sets it GONE when the fade
     * ends, forwarding every callback to listener.
     */
    protected void hideViewInAnim(final View view,
                                  final Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        if (hideAnim == null) {
            hideAnim = new AlphaAnimation(1.0f, 0f);
            hideAnim.setDuration(1000);
        }
        if (view.getVisibility() != VISIBLE) {
            // Nothing to fade; report start and end at once.
            view.setVisibility(GONE);
            if (listener != null) {
                listener.onAnimationStart(hideAnim);
                listener.onAnimationEnd(hideAnim);
            }
            return;
        }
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
                view.setVisibility(GONE);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        view.startAnimation(hideAnim);
    }

    /**
     * Shows only the blank view and records SUCCESSFUL, so onResume will not auto-load afterwards.
     */
    public void gotoBlank() {
        mHandler.removeMessages(WHAT_SHOWLOADING);
        if (LoadingView != null) {
            LoadingView.setVisibility(GONE);
        }
        if (ContentView != null) {
            ContentView.setVisibility(GONE);
        }
        if (ErrorView != null) {
            ErrorView.setVisibility(GONE);
        }
        if (BlankView != null) {
            BlankView.setVisibility(VISIBLE);
        }
        mStatus = SUCCESSFUL;
    }

    public void gotoLoading() {
        gotoLoading(false);
    }

    /**
     * With delayShowLoading set, the method only schedules WHAT_SHOWLOADING after
     * getLoadingDelay(), and mStatus stays unchanged until it fires. Example: gotoLoading(true)
     * followed 300 ms later by gotoSuccessful() removes the message, so with the default 500 ms
     * delay the spinner never appears.
     */
    public void gotoLoading(boolean delayShowLoading) {
        if (delayShowLoading) {
            // The literal 0 is WHAT_SHOWLOADING, the code the handler and the removeMessages calls
            // match.
            mHandler.sendEmptyMessageDelayed(0, getLoadingDelay());
            return;
        }
        // Repeated calls while already loading do nothing, so a visible spinner is not reset.
        if (mStatus == LOADING) {
            return;
        }
        if (ContentView != null) {
            ContentView.setVisibility(hideContentOnAction() ? GONE : VISIBLE);
        }
        if (BlankView != null) {
            BlankView.setVisibility(GONE);
        }
        if (ErrorView != null) {
            ErrorView.setVisibility(GONE);
        }
        if (LoadingView != null) {
            // Drops any fade that hideViewInAnim left on the view before showing it again.
            LoadingView.clearAnimation();
            LoadingView.setVisibility(VISIBLE);
        }
        mStatus = LOADING;
    }

    public void gotoError() {
        gotoError(null);
    }

    /**
     * Returns early when already in ERROR, but only after cancelling a pending delayed loading.
     * The loading view may fade out while the error view appears at once.
     */
    public void gotoError(Animation.AnimationListener l) {
        mHandler.removeMessages(WHAT_SHOWLOADING);
        if (mStatus == ERROR) {
            return;
        }
        if (useAnimation()) {
            hideViewInAnim(LoadingView, l);
        } else {
            if (LoadingView != null) {
                LoadingView.setVisibility(GONE);
            }
        }
        if (ContentView != null) {
            ContentView.setVisibility(GONE);
        }
        if (BlankView != null) {
            BlankView.setVisibility(GONE);
        }
        if (ErrorView != null) {
            ErrorView.setVisibility(VISIBLE);
        }
        mStatus = ERROR;
    }

    public void gotoSuccessful() {
        gotoSuccessful(null);
    }

    /**
     * When useAnimation() is false or the status is already SUCCESSFUL, the loading view is hidden
     * directly and l is never invoked.
     */
    public void gotoSuccessful(Animation.AnimationListener l) {
        mHandler.removeMessages(WHAT_SHOWLOADING);
        if (useAnimation() && mStatus != SUCCESSFUL) {
            hideViewInAnim(LoadingView, l);
        } else {
            if (LoadingView != null) {
                LoadingView.setVisibility(GONE);
            }
        }
        if (BlankView != null) {
            BlankView.setVisibility(GONE);
        }
        if (ErrorView != null) {
            ErrorView.setVisibility(GONE);
        }
        if (ContentView != null) {
            ContentView.setVisibility(VISIBLE);
        }
        mStatus = SUCCESSFUL;
    }

    protected boolean useAnimation() {
        return true;
    }

    /**
     * When true, gotoLoading hides the content behind the spinner; false keeps it visible
     * underneath.
     */
    protected boolean hideContentOnAction() {
        return true;
    }

    protected int getLoadingDelay() {
        return 500;
    }

    @Override
    public void onApplyTheme(String theme) {

    }

    protected final void onChangeTheme() {
        onChangeTheme(ThemeManager.get().getTheme());
    }

    /**
     * Final, so subclasses cannot replace it; the theme name is handed to mProxy.
     */
    @Override
    public final void onChangeTheme(String theme) {
        mProxy.onChangeTheme(theme);
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    /**
     * Auto-loads on the first resume after construction (status INITIALIZED) and, when
     * getRetryOnError() allows, after a failure; the LOADING and SUCCESSFUL states are left alone.
     */
    @Override
    public void onResume() {
        if (getAutoLoading()) {
            if (mStatus == INITIALIZED
                    || (mStatus == ERROR && getRetryOnError())) {
                onApplyLoadingData();
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Entry point for fetching data, used by the error-view tap and by onResume; the base version
     * only shows the loading view.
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

}
