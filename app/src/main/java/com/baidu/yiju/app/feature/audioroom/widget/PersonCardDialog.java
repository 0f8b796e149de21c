/*
 * A bottom-anchored dialog showing a user card. initData() loads the user for mExt in the current
 * room, then shows the dialog either with data or in an error state. setExt() must come first,
 * because mExt is sent with both the load and any report. The static loading flag is shared by all
 * instances, so a load from any card blocks new loads until its callback arrives. The card view's
 * callbacks route dismiss, report and retry back here.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.AudioRoomLogger;
import com.baidu.yiju.app.feature.audioroom.entity.PersonCardEntity;
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity;
import com.baidu.yiju.app.feature.audioroom.listener.IDataListener;
import com.baidu.yiju.app.feature.audioroom.manager.AudioRoomDataManager;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public class PersonCardDialog extends Dialog implements PersonCardView.OnListener {
    private PersonCardView mPersonCardView;
    private String mExt;
    private ReportDialog mReportDialog;
    private String mRoomId;

    /**
     * These are static, so they describe any card dialog rather than this instance. mIsShowing is
     * set after show() and cleared in dismiss().
     */
    private static boolean mIsShowing = false;
    /**
     * This is cleared in each callback path of getUserInfo.
     */
    private static boolean mIsLoading = false;

    public PersonCardDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        initView();
    }

    public PersonCardDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected PersonCardDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        // The card view is the whole content, and it reports its actions back through this
        // dialog's listener methods.
        mPersonCardView = new PersonCardView(getContext());
        setContentView(mPersonCardView);
        mPersonCardView.setOnListener(this);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.5f;
        //打开背景遮罩
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        //宽度占满屏幕
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
        window.setGravity(Gravity.BOTTOM);
    }

    /**
     * This returns this so it can be chained before initData().
     */
    public PersonCardDialog setExt (String ext) {
        mExt = ext;
        return this;
    }

    public void initData() {
        try {
            if (mIsLoading) {
                return;
            }
            mIsLoading = true;
            // The room id is captured at load time and reused later when sending a report.
            mRoomId = RoomEntity.Companion.get().getRoomId();

            AudioRoomDataManager.INSTANCE.getUserInfo(mRoomId, mExt, new IDataListener() {
                @Override
                public void onSuccess(@NotNull Object data) {
                    // Nothing is shown when the host activity is finishing or destroyed, since the
                    // dialog's window belongs to that activity.
                    if (getContext() != null && getContext() instanceof Activity) {
                        if (((Activity) getContext()).isFinishing()
                                || ((Activity) getContext()).isDestroyed()) {
                            mIsLoading = false;
                            return;
                        }
                    }
                    // Data that is not a JSONObject only produces a toast, and the dialog is not
                    // shown.
                    if (data instanceof JSONObject) {
                        PersonCardEntity entity = PersonCardEntity.parseData((JSONObject) data);
                        mPersonCardView.setData(entity);
                        show();
                        mIsShowing = true;
                        AudioRoomLogger.INSTANCE.sendLog("display", "userinfo_display", "voice_prepare", "userinfo", "2740", null);
                    } else {
                        MToast.showToastMessage("加载失败");
                    }
                    mIsLoading = false;
                }

                @Override
                public void onFailed(@NotNull String msg) {
                    // On failure the card switches to its error view. The dialog opens if it is
                    // not already open and its activity is alive, so the user can retry from the
                    // error view.
                    mPersonCardView.showError();
                    if (!isShowing() && !(getContext() instanceof Activity
                            && (((Activity) getContext()).isFinishing() || ((Activity) getContext()).isDestroyed()))) {
                        show();
                        mIsShowing = true;
                    }
                    MToast.showToastMessage(msg);
                    mIsLoading = false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    @Override
    public void dismiss() {
        // The shared flag is cleared before the window closes.
        mIsShowing = false;
        super.dismiss();
    }

    @Override
    public void onOpenReportDialog() {
        // Any open report dialog from this card is closed before a new one replaces the reference.
        if (mReportDialog != null && mReportDialog.isShowing()) {
            mReportDialog.dismiss();
        }
        mReportDialog = new ReportDialog(getContext())
                .setOnClickListener(new ReportDialog.OnClickListener() {
                    @Override
                    public void onConfirm(int pos, JSONArray ret) {
                        try {
                            AudioRoomDataManager.INSTANCE.sendReport(mRoomId, mExt, ret.toString(), new IDataListener() {
                                @Override
                                public void onSuccess(@NotNull Object data) {
                                    MToast.showToastMessage(R.string.report_success);
                                }

                                @Override
                                public void onFailed(@NotNull String msg) {

                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        //显示举报弹窗
        mReportDialog.show();
    }

    @Override
    public void onErrorViewClick() {
        // A retry repeats the same load with the same ext, and the shared loading flag still
        // applies.
        initData();
    }
}
