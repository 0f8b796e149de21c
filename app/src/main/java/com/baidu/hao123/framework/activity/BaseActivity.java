package com.baidu.hao123.framework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.hao123.framework.manager.ActivityManager;
import com.baidu.hao123.framework.manager.IContext;
import com.baidu.hao123.framework.widget.MToast;

/**
 * Base of the framework's screens. It keeps the screen in ActivityManager's stack from creation to
 * destruction. Each setContentView applies the tint and then runs the page hooks in this order:
 * onQueryArguments(getIntent()), onFindView(), onBindListener(), onApplyData().
 */
public class BaseActivity extends AppCompatActivity implements IContext {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.get().add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManager.get().remove(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onContentViewSet();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onContentViewSet();
    }

    private void onContentViewSet() {
        applyTint();
        onQueryArguments(getIntent());
        onFindView();
        onBindListener();
        onApplyData();
    }

    /**
     * Reads the page's arguments from the launching intent.
     */
    protected void onQueryArguments(Intent intent) {
    }

    /**
     * Looks up the views of the content view.
     */
    protected void onFindView() {
    }

    /**
     * Sets the listeners of the views found in onFindView.
     */
    protected void onBindListener() {
    }

    /**
     * Fills the views with the page's data.
     */
    protected void onApplyData() {
    }

    /**
     * Colours the status bar for the page (see AutoApplyTint and SelfApplyTint); nothing by
     * default.
     */
    protected void applyTint() {
    }

    /**
     * For SelfApplyTint pages: the view (a title bar) that should sit below the status bar.
     */
    protected void setApplyTintViewSelf(View view) {
    }

    /**
     * For SelfApplyTint pages: dark status bar text when isDarkMode is true.
     */
    protected void setStatusBarDarkModeSelf(boolean isDarkMode) {
    }

    protected void showToastMessage(int resId) {
        MToast.showToastMessage(resId);
    }
}
