/*
 * Picks the activity transition animations for opening and closing screens from a small integer
 * type code. Both methods call overridePendingTransition, so they take effect only when called
 * right after startActivity or finish. Any unknown type falls back to a slide from the right.
 */
package com.baidu.yiju.utils;

import android.app.Activity;

import com.baidu.yiju.R;

public class ActivityPendingTransitionFactory {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_BOTTOM = 2;
    public static final int TYPE_BOTTOM_OUT = 3;

    /**
     * These resource ids are public and not final, so reassigning one changes the animation that
     * every later call uses.
     */
    public static int RES_NORMAL_IN_FROM_RIGHT = R.anim.in_from_right;
    public static int RES_NORMAL_OUT_TO_RIGHT = R.anim.out_to_right;

    public static int RES_NORMAL_IN_FROM_BOTTOM = R.anim.activity_bottom_in;
    public static int RES_NORMAL_OUT_TO_BOTTOM = R.anim.activity_bottom_out;

    public static void enterAnimation(Activity activity, int type) {
        // A null activity is ignored, so callers need no check of their own.
        if (activity == null) {
            return;
        }
        switch (type) {
            case TYPE_NORMAL:
                activity.overridePendingTransition(RES_NORMAL_IN_FROM_RIGHT, RES_NORMAL_OUT_TO_RIGHT);
                break;
            case TYPE_BOTTOM:
                activity.overridePendingTransition(RES_NORMAL_IN_FROM_BOTTOM, RES_NORMAL_OUT_TO_BOTTOM);
                break;
            default:
                activity.overridePendingTransition(RES_NORMAL_IN_FROM_RIGHT, RES_NORMAL_OUT_TO_RIGHT);
                break;
        }
    }

    public static void closeAnimation(Activity activity, int type) {
        if (activity == null) {
            return;
        }
        switch (type) {
            case TYPE_NORMAL:
                activity.overridePendingTransition(RES_NORMAL_IN_FROM_RIGHT, RES_NORMAL_OUT_TO_RIGHT);
                break;
            case TYPE_BOTTOM:
                activity.overridePendingTransition(RES_NORMAL_IN_FROM_BOTTOM, RES_NORMAL_OUT_TO_BOTTOM);
                break;
            // Only closing knows this type: 0 means the screen underneath gets no enter animation,
            // while the closing one slides down.
            case TYPE_BOTTOM_OUT:
                activity.overridePendingTransition(0, RES_NORMAL_OUT_TO_BOTTOM);
                break;
            default:
                activity.overridePendingTransition(RES_NORMAL_IN_FROM_RIGHT, RES_NORMAL_OUT_TO_RIGHT);
                break;
        }
    }
}
