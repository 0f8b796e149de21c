/*
 * Shows short messages as toasts through one shared static Toast, dismissing the previous one on
 * each call. Until setCustomToastRes supplies a layout and a text view id, toasts come from
 * ToastCompat.makeText with plain text. After that, each toast inflates the given layout and can
 * colour the first occurrence of a highlight string. The String and resource overloads lead into
 * two showToastWithSpannableText variants, one taking a centring flag and one a gravity value. The
 * choice is made per call, or by whether the running package name matches a fixed one.
 */
package com.baidu.hao123.framework.widget;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hao123.framework.BaseApplication;
import com.baidu.hao123.framework.R;

public class MToast {
    /**
     * Last toast created; kept so the next call or cancel() can dismiss it.
     */
    private static Toast mToast = null;

    /**
     * -1 in either id means plain text toasts; both ids must be set for the custom layout.
     */
    private static int mLayoutId = -1;

    private static int mTextId = -1;

    private static boolean mIsGame = false;

    public static void showToastMessage(int resId) {
        showToastMessage(resId, Toast.LENGTH_SHORT);
    }

    public static void showToastMessage(int resId, int duration) {
        String str = BaseApplication.get().getResources().getString(resId);
        showToastMessage(str, duration);
    }

    public static void showToastMessage(String str) {
        showToastMessage(str, Toast.LENGTH_SHORT);
    }

    /**
     * A package match takes the centring-flag path without centring; otherwise the gravity path
     * gets -1, meaning no gravity override.
     */
    public static void showToastMessage(String str, int duration) {
        if (isRunHaokan()) {
            showToastWithSpannableText(str, duration, null, false);
        } else {
            showToastWithSpannableText(str, duration, null);
        }
    }
    
    public static void showToastMessage(int resId, int duration, int gravity) {
        String str = BaseApplication.get().getResources().getString(resId);
        showToastWithSpannableText(str, duration, null, gravity);
    }
    
    public static void showToastMessageInCenter(int resId) {
        String str = BaseApplication.get().getResources().getString(resId);
        showToastWithSpannableText(str, Toast.LENGTH_SHORT, null, true);
    }
    
    public static void showToastMessageInCenter(String str) {
        showToastWithSpannableText(str, Toast.LENGTH_SHORT, null, true);
    }

    public static void showToastMessageInCenter(String str, int time) {
        showToastWithSpannableText(str, time, null, true);
    }

    public static void showToastWithSpannableText(String toastString, int time, String highlightStr) {
        if (isRunHaokan()) {
            showToastWithSpannableText(toastString, time, highlightStr, false);
        } else {
            showToastWithSpannableText(toastString, time, highlightStr, -1);
        }
    }

    /**
     * Highlights in the app theme colour.
     */
    public static void showToastWithSpannableText(String toastString, int time, String highlightStr,
            boolean centerInHorizontal) {
        showToastWithSpannableText(toastString, time, highlightStr, centerInHorizontal, R.color.app_theme_color);
    }

    /**
     * centerInHorizontal takes effect only in custom-layout mode, where it applies Gravity.CENTER;
     * the plain text toast ignores it. In custom mode a new ToastCompat is built on every call
     * after the old one is cancelled.
     */
    public static void showToastWithSpannableText(String toastString, int time, String highlightStr,
            boolean centerInHorizontal, int highlightColor) {
        if (!(mLayoutId == -1 || mTextId == -1) && mToast != null) {
            mToast.cancel();
        }
        if (mLayoutId == -1 || mTextId == -1) {
            if (mToast == null) {
                mToast = ToastCompat.makeText(BaseApplication.get(), toastString, time);
            } else {
                // The previous toast is dismissed before a fresh one is made, so messages replace
                // each other rather than queue.
                mToast.cancel();
                mToast = ToastCompat.makeText(BaseApplication.get(), toastString, time);
                mToast.setDuration(time);
            }
            mToast.show();
        } else {
            mToast = new ToastCompat(BaseApplication.get());
            mToast.setDuration(time);
            LayoutInflater inflater = LayoutInflater.from(BaseApplication.get());
            try {
                View toastView = inflater.inflate(mLayoutId, null);
                final TextView toastTextView = (TextView) toastView.findViewById(mTextId);
                // Only the first occurrence is coloured, found with indexOf. Example: "Saved 3
                // items" with highlight "3" colours characters 6 to 7, end exclusive.
                if (!TextUtils.isEmpty(highlightStr) && !TextUtils.isEmpty(toastString)
                        && toastString.contains(highlightStr)) {
                    SpannableStringBuilder styledText = new SpannableStringBuilder(toastString);
                    styledText.setSpan(
                            new ForegroundColorSpan(BaseApplication.get().getResources().getColor(highlightColor)),
                            toastString.indexOf(highlightStr),
                            toastString.indexOf(highlightStr) + highlightStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    toastTextView.setText(styledText);
                } else {
                    toastTextView.setText(toastString);
                }
                mToast.setView(toastView);
                if (centerInHorizontal) {
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                }
                mToast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * gravity -1 keeps the platform's default position, while any value above -1, including 0,
     * goes to setGravity. Exceptions from cancelling the old toast are swallowed, and the
     * highlight colour is fixed to the app theme colour.
     */
    public static void showToastWithSpannableText(String toastString, int time, String highlightStr, int gravity) {
        if (!(mLayoutId == -1 || mTextId == -1) && mToast != null) {
            try {
                mToast.cancel();
            } catch (Exception e) {
            }
        }
        if (mLayoutId == -1 || mTextId == -1) {
            if (mToast == null) {
                mToast = ToastCompat.makeText(BaseApplication.get(), toastString, time);
                if (gravity > -1) {
                    mToast.setGravity(gravity, 0, 0);
                }
            } else {
                mToast.cancel();
                mToast = ToastCompat.makeText(BaseApplication.get(), toastString, time);
                if (gravity > -1) {
                    mToast.setGravity(gravity, 0, 0);
                }
                mToast.setDuration(time);
            }
            mToast.show();
        } else {
            mToast = new ToastCompat(BaseApplication.get());
            if (gravity > -1) {
                mToast.setGravity(gravity, 0, 0);
            }
            mToast.setDuration(time);
            LayoutInflater inflater = LayoutInflater.from(BaseApplication.get());
            try {
                View toastView = inflater.inflate(mLayoutId, null);
                final TextView toastTextView = (TextView) toastView.findViewById(mTextId);
                if (!TextUtils.isEmpty(highlightStr) && !TextUtils.isEmpty(toastString)
                        && toastString.contains(highlightStr)) {
                    SpannableStringBuilder styledText = new SpannableStringBuilder(toastString);
                    styledText.setSpan(
                            new ForegroundColorSpan(BaseApplication.get().getResources().getColor(R.color.app_theme_color)),
                            toastString.indexOf(highlightStr),
                            toastString.indexOf(highlightStr) + highlightStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    toastTextView.setText(styledText);
                } else {
                    toastTextView.setText(toastString);
                }
                mToast.setView(toastView);
                mToast.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    
    /**
     * Switches all later calls to the custom layout; passing -1 for either id returns to plain
     * text toasts.
     */
    public static void setCustomToastRes(int layoutId, int textId) {
        mLayoutId = layoutId;
        mTextId = textId;
    }

    public static void setGameFlag(boolean isGame) {
        mIsGame = isGame;
    }

    private static boolean isRunHaokan() {
        return "com.baidu.haokan".equals(BaseApplication.get().getPackageName());
    }

    /**
     * Dismisses the current toast and forgets it, so the next plain-mode call builds a new one.
     */
    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }
}
