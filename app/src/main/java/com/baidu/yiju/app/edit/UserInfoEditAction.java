/*
 * Helper object for UserInfoEditActivity's feed container: feed holders register HolderListener
 * callbacks here, and the action fans activity results, the login uid and edit success out to each
 * registered holder in order. It also supplies what holders share: a blocking loading dialog, a
 * network-checked profile edit request that tags the activity's user type, a soft keyboard toggle
 * and navigation to the home screen. sendEditSuccessEvent ties the two sides together by posting
 * the app-wide EventBus event and then calling editSuccess on the holders.
 */
package com.baidu.yiju.app.edit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.hao123.framework.utils.HttpUtils;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.pass.SapiProxy;
import com.baidu.rm.widget.feedcontainer.FeedAction;
import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.feature.home.HomeActivity;
import com.baidu.yiju.utils.CommonUtil;

import common.constants.MessageEvents;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserInfoEditAction extends FeedAction {
    private UserInfoEditActivity mContext;
    /**
     * Registered holders in insertion order; null entries are skipped when notifying.
     */
    private ArrayList<HolderListener> mHolderListeners;
    private Dialog mCommitLoadingDialog;
    private LottieAnimationView mCommitLoadingView;

    public UserInfoEditAction(UserInfoEditActivity activity, FeedContainer feedContainer) {
        super(feedContainer);
        this.mContext = activity;
        this.mHolderListeners = new ArrayList<>();
    }

    public UserInfoEditActivity getContext() {
        return mContext;
    }

    public void addHolderListener(HolderListener holderListener) {
        // Duplicates are checked with contains, which uses equals, so a holder added twice is
        // notified only once.
        if (!mHolderListeners.contains(holderListener))
            mHolderListeners.add(holderListener);
    }

    public void showCommitLoadingDialog() {
        // Skipped when the activity is finishing or destroyed, since a dialog cannot be shown on a
        // dead window.
        if (mContext.isFinishing() || mContext.isDestroyed()) {
            return;
        }
        // Created once per action and reused: a 104dp looping Lottie view, centered, that back and
        // outside touches cannot cancel.
        if (mCommitLoadingDialog == null) {
            mCommitLoadingDialog = new Dialog(mContext, R.style.AlertDialogStyle);
            mCommitLoadingView = new LottieAnimationView(mContext);
            mCommitLoadingView.setAnimation("refreshing.json");
            int wh = CommonUtil.dip2px(mContext, 104);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(wh, wh);
            params.gravity = Gravity.CENTER;
            mCommitLoadingDialog.setContentView(mCommitLoadingView, params);
            mCommitLoadingDialog.setCancelable(false);
            mCommitLoadingDialog.setCanceledOnTouchOutside(false);
            mCommitLoadingView.loop(true);
        }
        mCommitLoadingDialog.show();
        mCommitLoadingView.playAnimation();
    }

    public void dismissCommitLoadingDialog() {
        // Safe to call repeatedly: it does nothing unless the dialog exists and is showing, and it
        // stops the animation before dismissing.
        if (mCommitLoadingDialog != null && mCommitLoadingDialog.isShowing()) {
            if (mCommitLoadingView != null && mCommitLoadingView.isAnimating()) {
                mCommitLoadingView.cancelAnimation();
            }
            mCommitLoadingDialog.dismiss();
        }
    }

    /**
     * forwards the activity's onActivityResult to the holders
     */
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        for (HolderListener holderListener : mHolderListeners) {
            if (holderListener != null) {
                holderListener.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * the login uid
     * notify holders through {@link HolderListener#onNotifyUid(String)}
     *
     * @param uid
     */
    public void notifyUid(String uid) {
        for (HolderListener holderListener : mHolderListeners) {
            if (holderListener != null) {
                holderListener.onNotifyUid(uid);
            }
        }
    }

    /**
     * notifies the holders that an edit succeeded
     */
    public void editSuccess() {
        for (HolderListener holderListener : mHolderListeners) {
            if (holderListener != null) {
                holderListener.onEditSuccess();
            }
        }
    }

    public void sendEditSuccessEvent() {
        MessageEvents messageEvent = new MessageEvents().setType(MessageEvents.EVENT_EDIT_USERINFO_SUCCESS);
        // The EventBus post comes first, then the registered holders are told through editSuccess.
        EventBus.getDefault().post(messageEvent);
        editSuccess();
    }

    /**
     * Unlike the activity-level version, this shows no loading dialog, so callers that want one
     * must show it themselves.
     */
    public void editUserInfo(List<Pair<String, String>> params, UserInfoManager.IEditUserInfoCallback callback) {
        if (callback == null) {
            return;
        }

        if (HttpUtils.isNetWorkConnected(Application.get())) {
            if (params != null) {
                // Appends to the caller's own list, so the same list reused for two calls would
                // carry user_type twice; a null list is still sent, without the tag.
                params.add(Pair.create("user_type", mContext.mUserType));
            }
            UserInfoManager.editUserInfo(Application.get(), params, callback);
        } else {
            // When offline the callback is never invoked, so the caller learns of the failure only
            // through the toast.
            MToast.showToastMessage(R.string.updating_timeout);
        }
    }

    public void popupInputMethodWindow() {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // toggleSoftInput flips the current state: it shows the keyboard when hidden and hides
            // it when shown.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void go2Home() {
        // Navigation happens only for a logged-in user; the edit activity is finished after
        // HomeActivity starts, so back does not return to it.
        if (mContext == null || !SapiProxy.INSTANCE.isLogin()) {
            return;
        }
        mContext.startActivity(new Intent(mContext, HomeActivity.class));
        mContext.finish();
    }

    /**
     * used by holders to set the listener here and auto calls above methods
     */
    public interface HolderListener {
        /**
         * Holders receive these through notifyActivityResult, notifyUid and editSuccess, in
         * registration order.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onNotifyUid(String uid);

        void onEditSuccess();
    }
}
