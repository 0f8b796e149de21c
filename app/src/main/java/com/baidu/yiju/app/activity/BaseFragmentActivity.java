/*
 * Base for fragment-hosting activities that styles the status bar and may turn off hardware
 * rendering on each setContentView, and runs clipboard detection on every create and resume.
 * applyTint picks the path from the marker interface the subclass implements (AutoApplyTint
 * colours the bar, SelfApplyTint makes it transparent so the layout draws beneath it) and creates
 * mTintManager. The two *Self setters then work through mTintManager, so they do nothing until a
 * setContentView call has run on KitKat or later. PendingScheme is disabled from onCreate and is
 * only executed and re-enabled in onResume.
 */
package com.baidu.yiju.app.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.baidu.hao123.framework.R;
import com.baidu.hao123.framework.activity.SystemBarTintManager;
import com.baidu.yiju.app.AppConfigure;
import com.baidu.yiju.app.scheme.PendingScheme;
import com.baidu.yiju.utils.ClipboardCommand;

import com.baidu.hao123.framework.activity.AutoApplyTint;
import com.baidu.hao123.framework.activity.SelfApplyTint;

/**
 * Fragment-based counterpart of BaseActivity. Here every setContentView overload applies the tint,
 * and all of them honour ignoreHardwareDisable().
 */
public abstract class BaseFragmentActivity extends com.baidu.hao123.framework.fragment.BaseFragmentActivity {
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets subclasses use mContext as the activity's Context from onCreate onward.
        mContext = this;
        checkClipboard();
        // Pending schemes stay disabled from creation until the first onResume.
        PendingScheme.getInstance().disable();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The tint is applied after super.setContentView because getContentView() needs the
        // inflated child.
        applyTint();

        // The software layer is put on the content child that getContentView() returns, not on the
        // window's decor view.
        if (!ignoreHardwareDisable() && isHardwareDisable()) {
            View contentView = getContentView();
            contentView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        applyTint();

        if (!ignoreHardwareDisable() && isHardwareDisable()) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        applyTint();

        if (!ignoreHardwareDisable() && isHardwareDisable()) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Subclasses return true to keep hardware rendering even when AppConfigure disables it.
     */
    protected boolean ignoreHardwareDisable() {
        return false;
    }

    /**
     * [HardwareAcceleration] 判断是否禁掉系统硬件加速
     */
    protected boolean isHardwareDisable() {
        return AppConfigure.isHardwareDisable();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkClipboard();
        // Any queued scheme runs first, and only then are pending schemes enabled again. Reversing
        // the order changes which schemes run here.
        PendingScheme.getInstance().execute(this);
        PendingScheme.getInstance().enable();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private SystemBarTintManager mTintManager;

    /**
     * Only SelfApplyTint activities can hand over a view. The call is silently dropped while
     * mTintManager is still null or when the view is null.
     */
    public void setApplyTintViewSelf(View view) {
        if (this instanceof SelfApplyTint) {
            if (mTintManager != null && view != null) {
                mTintManager.setApplyTintView(view);
            }
        }
    }

    /**
     * Does nothing until applyTint has created mTintManager.
     */
    public void setStatusBarDarkModeSelf(boolean is) {
        if (mTintManager != null) {
            mTintManager.setStatusBarDarkMode(is, this);
        }
    }

    protected abstract int getContentId();

    protected void applyTint() {
        // Below KitKat nothing is styled and mTintManager stays null.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // When a class implements both interfaces, AutoApplyTint wins because it is tested
            // first.
            if (this instanceof AutoApplyTint) {
                AutoApplyTint tint = (AutoApplyTint) this;

                View decorView = getContentView();

                if (decorView != null) {
                    // Makes the content child pad itself below the status bar instead of drawing
                    // under it.
                    decorView.setFitsSystemWindows(true);
                }

                mTintManager = new SystemBarTintManager(this);
                // On Lollipop and later the window colours the bar itself. On KitKat the tint
                // manager's own view supplies the colour.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getTintColor(tint.setTintColorId()));
                } else {
                    mTintManager.setStatusBarTintEnabled(true);
                    mTintManager.setTintColor(getTintColor(tint.setTintColorId()));
                }

                // Dark mode is applied on both API paths, using the subclass's
                // isStatusBarDarkMode().
                mTintManager.setStatusBarDarkMode(tint.isStatusBarDarkMode(), this);
            } else if (this instanceof SelfApplyTint) { //自定义空布局背景颜色
                SelfApplyTint tint = (SelfApplyTint) this;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    Window mWindow = getWindow();
                    View mDecoreView = mWindow.getDecorView();

                    // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content draw under the
                    // transparent status bar, so the subclass paints that area itself.
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    mDecoreView.setSystemUiVisibility(option);
                    mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    mWindow.setStatusBarColor(Color.TRANSPARENT);
                } else {
                    Window window = getWindow();
                    WindowManager.LayoutParams winParams = window.getAttributes();
                    // KitKat has no status bar colour API, so the translucent flag is added to the
                    // existing window flags.
                    winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    window.setAttributes(winParams);
                }

                // The manager is created here only so that setApplyTintViewSelf and
                // setStatusBarDarkModeSelf have something to act on later.
                mTintManager = new SystemBarTintManager(this);
            }
        }
    }

    /**
     * Returns the first child of android.R.id.content, which is null before a content view exists.
     */
    protected View getContentView() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        FrameLayout contentLayout = (FrameLayout) decorView.findViewById(android.R.id.content);
        // getChildAt(0) gives null when the frame has no child.
        return contentLayout.getChildAt(0);
    }

    /**
     * Id 0, or an id that is not found, falls back to the framework's color_bg_page.
     */
    private int getTintColor(int resId) {
        try {
            // With resId 0 the page background colour is used; for example, a subclass returning 0
            // from setTintColorId gets color_bg_page.
            if (resId != 0) {
                return getResources().getColor(resId);
            }
            return getResources().getColor(R.color.color_bg_page);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return getResources().getColor(R.color.color_bg_page);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves the other flags as they were.
        // setAttributes is what applies the changed copy to the window.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Called from both onCreate and onResume.
     */
    protected void checkClipboard() {
        ClipboardCommand.getInstance().detect();
    }

    @Override
    public void finish() {
        // A NullPointerException thrown by the framework finish is caught and ignored.
        try {
            super.finish();
        } catch (NullPointerException e) {

        }
    }
}
