/*
 * Shows a two-button confirmation dialog built from the dialog_paint_alert layout, with title,
 * message and button labels set through chained setters that each return the dialog. Every
 * constructor inflates the layout and binds the views at once, so the setters work straight after
 * construction. Cancel only dismisses, while confirm calls the registered listener's onConfirm and
 * then dismisses, so a listener has to be set before confirm can be pressed.
 */
package com.baidu.yiju.app.feature.game.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.yiju.R;

public class PaintAlertDialog extends Dialog {

    private Button mCancelBtn;
    private Button mConfirmBtn;
    private TextView mContent;
    private TextView mTitle;
    private OnClickListener mCallback;

    public PaintAlertDialog(Context context) {
        super(context);
        initView();
    }

    public PaintAlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected PaintAlertDialog(Context context, boolean cancelable,
                               OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public PaintAlertDialog setOnClickListener(OnClickListener onClickListener) {
        mCallback = onClickListener;
        return this;
    }


    private void initView() {
        setContentView(R.layout.dialog_paint_alert);
        // Replaces the window's default background with a transparent one so only the layout's own
        // drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mCancelBtn = findViewById(R.id.btn_cancel);
        mConfirmBtn = findViewById(R.id.btn_agree);
        // Cancel only closes the dialog; the listener is not told.
        mCancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so the dialog is still showing while onConfirm
                // executes.
                mCallback.onConfirm();
                dismiss();
            }
        });
        mContent = findViewById(R.id.tv_content);
        mTitle = findViewById(R.id.tv_title);
    }

    public PaintAlertDialog setContent(String content) {
        mContent.setText(content);
        return this;
    }

    /**
     * Takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence), and it
     * writes to the layout's title view, not the window title.
     */
    public PaintAlertDialog setTitle(String content) {
        mTitle.setText(content);
        return this;
    }

    public PaintAlertDialog setConfirmContent(String content) {
        mConfirmBtn.setText(content);
        return this;
    }

    public PaintAlertDialog setCancelContent(String content) {
        mCancelBtn.setText(content);
        return this;
    }

    /**
     * onConfirm is the only method of this callback that the dialog itself calls.
     */
    public interface OnClickListener {
        void onConfirm();

        void onCancel();
    }
}
