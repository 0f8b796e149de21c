/*
 * A confirmation dialog with a title, a message and two buttons that report which button was
 * pressed. Each constructor inflates the layout and wires the buttons, so the setters can be
 * called right after construction. Button clicks only call the listener. The shown code never
 * dismisses the dialog, so that is left to the listener or the caller.
 */
package com.baidu.yiju.app.widget.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.yiju.R;

public class SecConfirmationDialog extends Dialog {
    private Button mRefuseBtn;
    private Button mAgreeBtn;
    /**
     * Optional receiver of the button events. It is checked for null at click time, so it may be
     * set before or after the dialog is shown.
     */
    private OnSecConfirmationDialogListener mCallback;
    private TextView mContent;
    private TextView mTitle;

    public SecConfirmationDialog(Context context) {
        super(context);
        initView();
    }

    public SecConfirmationDialog(Context context, int resId) {
        super(context, resId);
        initView();
    }

    protected SecConfirmationDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public void setOnSecConfirmationDialogListener(final OnSecConfirmationDialogListener callback) {
        mCallback = callback;
    }

    /**
     * Must run after super() in every constructor, because the setters below use the views found
     * here.
     */
    private void initView() {
        setContentView(R.layout.dialog_delete_friend);
        mRefuseBtn = (Button) findViewById(R.id.btn_cancel);
        mAgreeBtn = (Button) findViewById(R.id.btn_agree);

        mRefuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onRefuse();
                }
            }
        });

        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onAgree();
                }
            }
        });

        mContent = (TextView) findViewById(R.id.tv_content);
        mTitle = (TextView) findViewById(R.id.tv_title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) for String arguments. It writes into the
     * layout's title text view, not the window title. A non-String CharSequence still goes to
     * Dialog's own method.
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setBtnContent(String refuse, String agree) {
        mRefuseBtn.setText(refuse);
        mAgreeBtn.setText(agree);
    }

    public interface OnSecConfirmationDialogListener {
        void onAgree();

        void onRefuse();
    }
}
