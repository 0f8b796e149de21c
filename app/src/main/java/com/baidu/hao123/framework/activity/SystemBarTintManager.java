package com.baidu.hao123.framework.activity;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar tint of one screen: the view drawn behind the status bar (the tint view) and the
 * colour of the status bar text.
 */
public class SystemBarTintManager {
    private final Activity mActivity;
    private View mTintView;
    private boolean mStatusBarTintEnabled;
    private int mTintColor;

    public SystemBarTintManager(Activity activity) {
        mActivity = activity;
    }

    /**
     * The view that stands behind the status bar; it takes the tint colour when tinting is on.
     */
    public void setApplyTintView(View view) {
        mTintView = view;
        applyTintColor();
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintEnabled = enabled;
        applyTintColor();
    }

    public void setTintColor(int color) {
        mTintColor = color;
        applyTintColor();
    }

    private void applyTintColor() {
        if (mStatusBarTintEnabled && mTintView != null) {
            mTintView.setBackgroundColor(mTintColor);
        }
    }

    /**
     * Dark status bar text (for a light background) when isDarkMode is true, else light text;
     * takes effect from Android 6.0.
     */
    public void setStatusBarDarkMode(boolean isDarkMode, Activity activity) {
        Activity target = activity != null ? activity : mActivity;
        if (target == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = target.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isDarkMode) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }
}
