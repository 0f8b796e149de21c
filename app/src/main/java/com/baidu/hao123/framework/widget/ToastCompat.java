package com.baidu.hao123.framework.widget;

import android.content.Context;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Toast whose show() survives a window token that is already gone (the toast is then dropped).
 */
public class ToastCompat extends Toast {

    public ToastCompat(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = Toast.makeText(context, text, duration);
        ToastCompat compat = new ToastCompat(context);
        compat.setView(toast.getView());
        compat.setDuration(duration);
        return compat;
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
            // the window of the toast is gone
        }
    }
}
