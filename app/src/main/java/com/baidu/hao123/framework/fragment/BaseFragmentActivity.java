package com.baidu.hao123.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.baidu.hao123.framework.manager.ActivityManager;
import com.baidu.hao123.framework.manager.IContext;

/**
 * Base of the framework's screens that hold fragments. It keeps the screen in ActivityManager's
 * stack from creation to destruction, and each setContentView runs the page hooks in this order:
 * onQueryArguments(getIntent()), onFindView(), onBindListener(), onApplyData(). Subclasses apply
 * their tint themselves.
 */
public class BaseFragmentActivity extends AppCompatActivity implements IContext {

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
        onQueryArguments(getIntent());
        onFindView();
        onBindListener();
        onApplyData();
    }

    protected void onQueryArguments(Intent intent) {
    }

    protected void onFindView() {
    }

    protected void onBindListener() {
    }

    protected void onApplyData() {
    }
}
