/*
 * Shows one app-wide toast at a time. It is either plain text or, once custom layout ids are
 * registered, an inflated layout with a remote image and text whose given substring is colored in
 * the theme color. All state is static: the current Toast and the three resource ids set by
 * setCustomToastRes. Each show call cancels and replaces the previous toast, and cancel dismisses
 * and forgets it.
 */
package com.baidu.yiju.app.widget;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.hao123.framework.BaseApplication;
import com.baidu.hao123.framework.R;
import com.baidu.hao123.framework.widget.ToastCompat;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageToast {
    /**
     * The only toast kept. It is replaced on each show so a new toast does not queue behind the
     * old one.
     */
    private static Toast mToast;
    /**
     * -1 means unset; if any of the three ids is -1, showToastBase falls back to a plain text
     * toast.
     */
    private static int mLayoutId = -1;
    private static int mImageId = -1;
    private static int mTextId = -1;

    public static void showToast(final String imageUrl, final String text) {
        // Short duration, no highlight, and gravity -1 so the default position is kept.
        showToastBase(imageUrl, text, null, Toast.LENGTH_SHORT, -1);
    }

    public static void showToastBase(final String imageUrl,
                                     final String text,
                                     final String hightlightText,
                                     final int duration,
                                     final int gravity) {
        // Fallback path: imageUrl and hightlightText are ignored and only text is shown.
        if (mLayoutId == -1 || mImageId == -1 || mTextId == -1) {
            if (mToast == null) {
                mToast = ToastCompat.makeText(BaseApplication.get(), text, duration);
                // Gravity is applied with zero offsets only for values above -1; -1 keeps the
                // default placement.
                if (gravity > -1) {
                    mToast.setGravity(gravity, 0, 0);
                }
            } else {
                mToast.cancel();
                mToast = ToastCompat.makeText(BaseApplication.get(), text, duration);
                if (gravity > -1) {
                    mToast.setGravity(gravity, 0, 0);
                }
                mToast.setDuration(duration);
            }
            mToast.show();
            return;
        }

        // The previous toast is cancelled, with any exception ignored, before a new empty one is
        // built to hold the custom view.
        if (mToast != null) {
            try {
                mToast.cancel();
            } catch (Exception e) {

            }
        }
        mToast = new ToastCompat(BaseApplication.get());
        if (gravity > -1) {
            mToast.setGravity(gravity, 0, 0);
        }
        mToast.setDuration(duration);

        LayoutInflater inflater = LayoutInflater.from(BaseApplication.get());
        // Any failure while inflating or binding the layout is printed, and no toast is shown,
        // although mToast already holds the new instance.
        try {
            View layout = inflater.inflate(mLayoutId, null);
            SimpleDraweeView image = (SimpleDraweeView) layout.findViewById(mImageId);
            image.setImageURI(imageUrl);

            TextView textView = (TextView) layout.findViewById(mTextId);
            // Only the first occurrence is highlighted. For example, text "Got 20 coins" with
            // highlight "20" colors characters 4 to 6. Empty text, an empty highlight, or a
            // highlight not found in text leaves the text unstyled.
            if (!TextUtils.isEmpty(hightlightText) && !TextUtils.isEmpty(text) && text.contains(hightlightText)) {
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                int color = BaseApplication.get().getResources().getColor(R.color.app_theme_color);
                builder.setSpan(
                        new ForegroundColorSpan(color),
                        text.indexOf(hightlightText),
                        text.indexOf(hightlightText) + hightlightText.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(builder);
            } else {
                textView.setText(text);
            }

            mToast.setView(layout);
            mToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must be called before a show call for the custom layout to be used. The ids name the layout,
     * its SimpleDraweeView and its TextView.
     */
    public static void setCustomToastRes(int layoutId, int imgId, int textId) {
        mLayoutId = layoutId;
        mImageId = imgId;
        mTextId = textId;
    }

    public static void cancel() {
        if (mToast != null) {
            mToast.cancel();
            mToast = null;
        }
    }

}
