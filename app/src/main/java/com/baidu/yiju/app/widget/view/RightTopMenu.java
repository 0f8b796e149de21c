/*
 * Builds a focusable PopupWindow from the view_right_top_menu layout and binds its three items to
 * an OnMenuItemClickListener. Builder collects the activity, dimming, animation and listener, and
 * build creates the popup straight away. showAsDropDown lowers the activity window's alpha to 0.7
 * when dimming is on. The dismiss listener sets alpha back to 1 however the popup closes, whether
 * from an item tap, dismiss or a touch outside.
 */
package com.baidu.yiju.app.widget.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.baidu.yiju.R;

/**
 * Menu that drops down from the add button at the top right of the message page: add a friend,
 * scan a code, create a group. A tap on an item closes the menu and tells the listener.
 */
public class RightTopMenu {
    private final Activity mActivity;
    private final PopupWindow mPopupWindow;
    private final boolean mDimBackground;

    private RightTopMenu(Builder builder) {
        mActivity = builder.mActivity;
        mDimBackground = builder.mDimBackground;
        View content = LayoutInflater.from(mActivity).inflate(R.layout.view_right_top_menu, null);
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background, so only the inflated layout's own look shows around the items.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);
        // Style 0 counts as unset, so the popup keeps the platform's default animation then, and
        // also when needAnimationStyle(false) was called.
        if (builder.mNeedAnimationStyle && builder.mAnimationStyle != 0) {
            mPopupWindow.setAnimationStyle(builder.mAnimationStyle);
        }
        // Read once at construction; with a null listener the menu still builds, and its items
        // only close it.
        final OnMenuItemClickListener listener = builder.mListener;
        bindItem(content.findViewById(R.id.menu_add_friend), new Runnable() {
            @Override
            public void run() {
                listener.onAddFriendMenuItemClick();
            }
        }, listener);
        bindItem(content.findViewById(R.id.menu_scan), new Runnable() {
            @Override
            public void run() {
                listener.onScanMenuItemClick();
            }
        }, listener);
        bindItem(content.findViewById(R.id.menu_create_group), new Runnable() {
            @Override
            public void run() {
                listener.onCreateGroupItemClick();
            }
        }, listener);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
    }

    /**
     * dismiss runs before the action, so the window alpha is already restored when the listener
     * opens something. The null check keeps the action, which calls the listener, from running
     * without one.
     */
    private void bindItem(View item, final Runnable action, final OnMenuItemClickListener listener) {
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    action.run();
                }
            }
        });
    }

    public void showAsDropDown(View anchor) {
        // Always sets the alpha before showing; with dimming off it writes 1, which also resets
        // any earlier value.
        setBackgroundAlpha(mDimBackground ? 0.7f : 1f);
        mPopupWindow.showAsDropDown(anchor);
    }

    public boolean isShowing() {
        return mPopupWindow.isShowing();
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Changes the alpha of the whole activity window, not the popup; 0.7 shows the page at 70
     * percent opacity behind the menu.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public interface OnMenuItemClickListener {
        void onAddFriendMenuItemClick();

        void onScanMenuItemClick();

        void onCreateGroupItemClick();
    }

    public static class Builder {
        private final Activity mActivity;
        /**
         * Defaults: dimmed, and animation allowed, but with style 0 no custom animation applies
         * until animationStyle is given a resource.
         */
        private boolean mDimBackground = true;
        private boolean mNeedAnimationStyle = true;
        private int mAnimationStyle;
        private OnMenuItemClickListener mListener;

        public Builder(Activity activity) {
            mActivity = activity;
        }

        /**
         * Whether the page behind the menu is dimmed while it shows.
         */
        public Builder dimBackground(boolean dim) {
            mDimBackground = dim;
            return this;
        }

        public Builder needAnimationStyle(boolean need) {
            mNeedAnimationStyle = need;
            return this;
        }

        public Builder animationStyle(int style) {
            mAnimationStyle = style;
            return this;
        }

        public Builder onMenuItemClickListener(OnMenuItemClickListener listener) {
            mListener = listener;
            return this;
        }

        public RightTopMenu build() {
            return new RightTopMenu(this);
        }
    }
}
