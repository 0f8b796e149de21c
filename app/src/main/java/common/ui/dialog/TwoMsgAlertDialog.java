/*
 * Builds a modal alert with up to two lines of text and zero, one or two buttons, set up through a
 * fluent call chain. builder() must run first: it inflates the layout, hides every child view and
 * creates the Dialog. Each setter then writes into those views and raises a flag. show() passes
 * the flags to setLayout(), which picks the visible views and the button backgrounds, and then
 * displays the dialog. A button click runs the caller's listener, if there is one, and then
 * dismisses.
 */
package common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.minivideo.framework.R;

/**
 * Dialog——带单/双按钮对话框，带一个按钮的两行文字内容、两个按钮的两行文字内容，4个显示效果
 */

public class TwoMsgAlertDialog {
    /**
     * Used by builder() both to inflate the layout and to create the Dialog.
     */
    private Context context;
    private Dialog dialog;
    private LinearLayout mLayoutBg;
    private TextView txtMsg;
    private TextView mTxtSubMsg;
    private Button btnPos;
    private Button btnNeg;
    private View btnDivider;

    private Display display;
    /**
     * Record which setters were called. Views stay GONE until setLayout turns them on from these
     * flags, and nothing resets them.
     */
    private boolean showMsg = false, showSubMsg = false, showPosBtn = false, showNegBtn = false;

    public TwoMsgAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * The view fields and dialog stay null until this runs, so any setter or show() called earlier
     * throws NullPointerException. Every child starts GONE, so setLayout only ever has to make
     * views visible.
     */
    public TwoMsgAlertDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(
                R.layout.view_two_msgalert_dialog, null);

        // 获取自定义Dialog布局中的控件
        mLayoutBg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        txtMsg.setVisibility(View.GONE);
        mTxtSubMsg = (TextView) view.findViewById(R.id.txt_sub_msg);
        mTxtSubMsg.setVisibility(View.GONE);
        btnPos = (Button) view.findViewById(R.id.btn_pos);
        btnPos.setVisibility(View.GONE);
        btnNeg = (Button) view.findViewById(R.id.btn_neg);
        btnNeg.setVisibility(View.GONE);
        btnDivider = (View) view.findViewById(R.id.btn_divider);
        btnDivider.setVisibility(View.GONE);

        // 创建Dialog并设置样式主题
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        return this;
    }

    /**
     * An empty string gets the placeholder text. A null msg is passed on to setText, because
     * "".equals(null) is false.
     */
    public TwoMsgAlertDialog setMsg(String msg) {
        showMsg = true;
        if ("".equals(msg)) {
            txtMsg.setText("内容");
        } else {
            txtMsg.setText(msg);
        }
        return this;
    }

    public TwoMsgAlertDialog setSubMsg(String subMsg) {
        showSubMsg = true;
        mTxtSubMsg.setText(subMsg);
        return this;
    }

    /**
     * Acts on the Dialog at once, unlike the flag-based setters, which wait for show().
     */
    public TwoMsgAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * The listener runs before dismiss(), so it sees the dialog still showing. A null listener
     * only dismisses, and empty text gets the default label.
     */
    public TwoMsgAlertDialog setPositiveButton(String text,
                                               final View.OnClickListener listener) {
        showPosBtn = true;
        if ("".equals(text)) {
            btnPos.setText("确定");
        } else {
            btnPos.setText(text);
        }
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    public TwoMsgAlertDialog setNegativeButton(String text,
                                        final View.OnClickListener listener) {
        showNegBtn = true;
        if ("".equals(text)) {
            btnNeg.setText("取消");
        } else {
            btnNeg.setText(text);
        }
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Same as the two-argument overload with no listener: a click only dismisses.
     */
    public TwoMsgAlertDialog setNegativeButton(String text) {
        showNegBtn = true;
        if ("".equals(text)) {
            btnNeg.setText("取消");
        } else {
            btnNeg.setText(text);
        }
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * The four button branches cover disjoint flag combinations, so exactly one runs. Example:
     * with only setPositiveButton called, showPosBtn is true and showNegBtn is false, so the
     * positive button shows with the single-button background and the divider stays GONE. With
     * neither button set, the positive button is reused with a default label and a dismiss-only
     * listener, so the dialog can still be closed.
     */
    private void setLayout() {
        if (showMsg){
            txtMsg.setVisibility(View.VISIBLE);
        }

        if (showSubMsg){
            mTxtSubMsg.setVisibility(View.VISIBLE);
        }

        if (!showPosBtn && !showNegBtn) {
            btnPos.setText("确定");
            btnPos.setVisibility(View.VISIBLE);
            btnPos.setBackgroundResource(R.drawable.alertdialog_single_selector);
            btnPos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        if (showPosBtn && showNegBtn) {
            btnDivider.setVisibility(View.VISIBLE);
            btnPos.setVisibility(View.VISIBLE);
            btnPos.setBackgroundResource(R.drawable.alertdialog_right_selector);
            btnNeg.setVisibility(View.VISIBLE);
            btnNeg.setBackgroundResource(R.drawable.alertdialog_left_selector);
        }

        if (showPosBtn && !showNegBtn) {
            btnPos.setVisibility(View.VISIBLE);
            btnPos.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

        if (!showPosBtn && showNegBtn) {
            btnNeg.setVisibility(View.VISIBLE);
            btnNeg.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * setLayout runs on every call, so setters called between two show() calls take effect on the
     * second one.
     */
    public void show() {
        setLayout();
        dialog.show();
    }
}
