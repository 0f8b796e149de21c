/*
 * After a screen finishes, checkNeedGoHome decides where the user lands. If the finishing activity
 * is at the bottom of the stack, it follows the back scheme stored in its intent, or opens
 * HomeActivity when there is none. Higher in the stack, only a back scheme whose type is not push
 * is followed. Whenever a scheme is followed, PendingScheme is cleared and the window transition
 * is suppressed.
 */
package com.baidu.yiju.app.activity;

import android.app.Activity;
import android.content.Intent;

import com.baidu.hao123.framework.manager.ActivityManager;
import com.baidu.hao123.framework.manager.IContext;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.app.scheme.BackScheme;
import com.baidu.yiju.app.scheme.PendingScheme;

/**
 *  该activity会在finish时判断是不是回到了主页，如果回到了主页，会检查是否完成了Scheme解析，如果没有完成scheme解析，则会解析scheme。
 *
 */
public abstract class NeedGoHomeActivity extends BaseActivity {
    public static void checkNeedGoHome(Activity activity){
        BackScheme scheme = BackScheme.read(activity.getIntent());
        IContext bottomContext = ActivityManager.get().bottomActivity();

        if (bottomContext != null && bottomContext.equals(activity)) {
            if (scheme != null) {
                scheme.getScheme().go(activity);
                PendingScheme.getInstance().clear();
            } else {
                activity.startActivity(new Intent(activity, HomeActivity.class));
            }

            activity.overridePendingTransition(0, 0);
        }else{
            // A push scheme on a screen above the bottom is ignored, and the user simply returns
            // to the screen beneath.
            if (scheme != null && !"push".equals(scheme.getType())) {
                scheme.getScheme().go(activity);
                PendingScheme.getInstance().clear();
                activity.overridePendingTransition(0, 0);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so every subclass close, including BaseSwipeActivity's, passes
        // through this check.
        checkNeedGoHome(NeedGoHomeActivity.this);
    }
}
