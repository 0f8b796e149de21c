package com.baidu.yiju.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import com.baidu.hao123.framework.utils.AppContext;
import com.baidu.hao123.framework.utils.UnitUtils;

/**
 * View helpers: sizes, touch areas and activity state.
 */
public class UiUtil {

    public static int dip2px(Context context, float dpValue) {
        return UnitUtils.dip2px(context, dpValue);
    }

    /**
     * Height of the system status bar from the framework's dimen, 0 when it has none.
     */
    public static int getStatusBarHeight() {
        Resources res = AppContext.get() != null ? AppContext.get().getResources() : Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * Widens the touch area of the view by dp to the left and right, through a TouchDelegate on its
     * parent once the view is laid out.
     */
    public static void expandHHotArea(final Context context, final View view, final float dp) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                int extra = dip2px(context, dp);
                rect.left -= extra;
                rect.right += extra;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    /**
     * Whether the activity is neither finishing nor destroyed.
     */
    public static boolean isActivityRunning(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Whether the event lies outside the view's area on screen.
     */
    public static boolean isTouchOutside(View view, MotionEvent event) {
        if (view == null) {
            return true;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x < location[0] || x > location[0] + view.getWidth()
                || y < location[1] || y > location[1] + view.getHeight();
    }
}
