/*
 * A two-button confirm dialog whose title, body and button labels are set through chained setters
 * after construction. Each button first calls the optional OnClickListener, then dismisses the
 * dialog. The constructor runs initView, so the setters can rely on the views being found.
 */
package com.baidu.yiju.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.yiju.R;

public class GameInviteTipsDialog extends Dialog {

    /**
     * Optional; with none set, both buttons only dismiss.
     */
    private OnClickListener mCallback;
    private Button mCancelBtn;
    private Button mConfirmBtn;
    private TextView mTitle;
    private TextView mContent;
    public GameInviteTipsDialog(Context context) {
        super(context);
        initView();
    }

    public GameInviteTipsDialog setOnClickListener(OnClickListener callback) {
        mCallback = callback;
        return this;
    }
    private void initView() {
        this.setContentView(R.layout.dialog_game_invite_tips);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mCancelBtn = (Button)this.findViewById(R.id.btn_cancel);
        mConfirmBtn = (Button)this.findViewById(R.id.btn_agree);
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it can still read dialog state.
                if (mCallback != null) {
                    mCallback.onCancel();
                }
                dismiss();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onConfirm();
                }
                dismiss();
            }
        });
        mContent = (TextView)this.findViewById(R.id.tv_content);
        mTitle = (TextView)this.findViewById(R.id.tv_title);
    }

    /**
     * Each setter returns this so calls can be chained.
     */
    public GameInviteTipsDialog setContent(String content) {
        mContent.setText(content);
        return this;
    }

    public GameInviteTipsDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    public GameInviteTipsDialog setConfirmContent(String btnContet) {
        mConfirmBtn.setText(btnContet);
        return this;
    }

    public GameInviteTipsDialog setCancelContent(String btnContet) {
        mCancelBtn.setText(btnContet);
        return this;
    }

    /**
     * Receives which button was pressed; the dialog dismisses itself afterwards.
     */
    public interface OnClickListener {
        public void onCancel();
        public void onConfirm();
    }
}
