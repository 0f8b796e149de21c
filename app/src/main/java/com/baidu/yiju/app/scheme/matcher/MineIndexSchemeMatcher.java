/*
 * Opens the home screen on tab 3 with the builder's extras. An existing HomeActivity switches tab
 * in place, another Activity starts HomeActivity with optional animations, and any other Context
 * starts it in a new task.
 */
package com.baidu.yiju.app.scheme.matcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.baidu.hao123.framework.utils.LogUtils;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.scheme.annotation.Schemer;

/**
 *
 * @Scheme("bdyiju://my/index")
 *
 */
@Schemer(host = "my", path = "/index")
public class MineIndexSchemeMatcher extends AbstractSchemeMatcher {
    public MineIndexSchemeMatcher() {
        super();
        // The target is fixed to HomeActivity rather than taken from an annotation.
        this.mTargetActivityClazz = HomeActivity.class;
    }

    @Override
    public boolean process(Context mainContext, SchemeBuilder builder) {
        if (mainContext == null || builder == null) {
            return false;
        }

        try {
            Intent intent = new Intent(mainContext, mTargetActivityClazz);
            intent.putExtra("homeTabIndex", 3);
            if (builder.getExtra() != null) {
                // Added after homeTabIndex, so an extra with that key overrides the 3.
                intent.putExtras(builder.getExtra());
            }
            // setIntent replaces what getIntent returns before openFragment(3) runs, so no second
            // HomeActivity is started.
            if (mainContext instanceof HomeActivity) {
                ((HomeActivity) mainContext).setIntent(intent);
                ((HomeActivity) mainContext).openFragment(3);
            } else if (mainContext instanceof Activity) {
                mainContext.startActivity(intent);
                if (mainContext instanceof Activity && builder.getExitAnim() != -1 && builder.getEnterAnim() != -1) {
                    ((Activity) mainContext).overridePendingTransition(builder.getEnterAnim(), builder.getExitAnim());
                }
            } else {
                // 防止不是Activity的Context导致的启动异常
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mainContext.startActivity(intent);
            }
            return true;
        } catch (Exception e) {
            // Any exception during launch is logged as a warning and reported as not handled.
            LogUtils.warn(getClass().getName(), e.toString());
            return false;
        }
    }

}
