package com.baidu.yiju.app.feature.audioroom.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.activity.BaseActivity;
import com.baidu.yiju.app.feature.audioroom.GameEditBox;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Screen that hosts the Cocos engine. init() starts a game from the assets of its APK in the GL
 * view made by onCreateView(), placed in mFrameLayout, which the subclass assigns first.
 */
public class Cocos2dxActivity extends BaseActivity {
    private static final String TAG = "Cocos2dxActivity";

    protected Cocos2dxGLSurfaceView mGLSurfaceView;
    protected FrameLayout mFrameLayout;
    /**
     * Set once onDestroy has run.
     */
    protected boolean isDestoyed;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestoyed = true;
    }

    /**
     * Starts the game of the APK at path. The screen's orientation is asked for by the subclass,
     * so isLandscape changes nothing here.
     */
    public void init(String packageName, String path, boolean isLandscape) {
        AssetManager assets = openAssets(path);
        if (assets == null) {
            LogUtils.error(TAG, "cannot read the game " + packageName + " at " + path);
            return;
        }
        Cocos2dxHelper.init(assets);
        mGLSurfaceView = onCreateView();
        mFrameLayout.addView(mGLSurfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The engine's text box talks to the latest instance.
        new GameEditBox(this, mGLSurfaceView);
    }

    private AssetManager openAssets(String path) {
        PackageManager packageManager = getPackageManager();
        PackageInfo info = packageManager.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo applicationInfo = info.applicationInfo;
        applicationInfo.sourceDir = path;
        applicationInfo.publicSourceDir = path;
        try {
            return packageManager.getResourcesForApplication(applicationInfo).getAssets();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    public void removeSurfaceview() {
        if (mGLSurfaceView != null) {
            mFrameLayout.removeView(mGLSurfaceView);
            mGLSurfaceView = null;
        }
    }

    public void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }
}
