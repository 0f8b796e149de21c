/*
 * Presents a menu for one painting with two rows: one toggles the painting between public and
 * hidden, the other deletes it after confirmation. The visibility flag given at construction picks
 * the toggle's icon, label and the action code passed to SetPaintingManager.setPaint along with
 * the painting id and the caller's load listener. Each action also sends a UBC click log. Delete
 * opens a PaintAlertDialog, and only its confirm button sends the delete request and closes this
 * menu.
 */
package com.baidu.yiju.app.feature.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.game.manager.SetPaintingManager;
import com.baidu.yiju.log.Logger;

import common.ui.widget.MyImageView;

public class PaintDetailMoreDialog extends Dialog implements View.OnClickListener {

    private RelativeLayout mDeletePaint;
    private RelativeLayout mSetPaint;

    private MyImageView mSetPaintImg;
    private TextView mSetPaintTv;
    /**
     * 1 means the painting is currently public, so the toggle offers hiding it; any other value
     * offers making it public.
     */
    private int mIsVisible = 1;
    private SetPaintingManager.ILoadListener mListener;

    private String mPaintingId;

    public PaintDetailMoreDialog(Context context, int isVisible, String paintingId,
                                 SetPaintingManager.ILoadListener listener) {
        super(context, R.style.Translucent);
        mIsVisible = isVisible;
        mPaintingId = paintingId;
        mListener = listener;
        initView();
    }

    /**
     * This constructor sets no painting id or listener, and mIsVisible keeps its default of 1, so
     * the toggle shows the hide option.
     */
    protected PaintDetailMoreDialog(Context context, boolean cancelable,
                                    OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_paint_detail_more);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        mSetPaint = findViewById(R.id.set_paint);
        mSetPaint.setOnClickListener(this);
        mSetPaintImg = findViewById(R.id.img_set_paint);
        mSetPaintTv = findViewById(R.id.tv_set_paint);
        mDeletePaint = findViewById(R.id.delete_paint);
        mDeletePaint.setOnClickListener(this);

        mSetPaintImg.setImageResource(mIsVisible == 1 ? R.drawable.icon_paint_private :
                R.drawable.icon_paint_public);
        mSetPaintTv.setText(mIsVisible == 1 ? "隐藏画作" : "公开画作");

    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Views are compared by identity, so only the two bound rows trigger an action.
        if (v == mDeletePaint) {
            showDeletFriendDialog();
        } else if (v == mSetPaint) {
            // Code 3 goes with the hide option and 2 with the publish option; for example
            // mIsVisible 1 sends 3 and logs drawhide_clk.
            SetPaintingManager.setPaint(mIsVisible == 1 ? 3 : 2, mPaintingId, mListener);
            Logger.Companion.sendUbcLog("click", mIsVisible == 1 ?
                    "drawhide_clk" : "drawopen_clk",
                    "draw_detail", "2742");
            dismiss();
        }
    }


    /**
     * This menu stays open while the alert shows, and cancelling the alert leaves it open.
     */
    void showDeletFriendDialog() {
        new PaintAlertDialog(getContext(), R.style.AlertDialogStyle)
                .setTitle("提示")
                .setContent("删除的画作不可找回，是否确认删除画作")
                .setOnClickListener(new PaintAlertDialog.OnClickListener() {
                    @Override
                    public void onConfirm() {
                        // Action code 1 is the delete request. The dismiss call resolves to the
                        // enclosing menu dialog, since the listener has no dismiss of its own; the
                        // alert then closes itself after onConfirm returns.
                        SetPaintingManager.setPaint(1, mPaintingId, mListener);
                        Logger.Companion.sendUbcLog("click", "delete_cfm", "draw_detail", "2742");
                        dismiss();
                    }

                    @Override
                    public void onCancel() {

                    }
                })
                .show();
    }
}
