/*
 * Dim-backed dialog that DialogManager shows through its priority queue, with body text supplied
 * by setContent. The link opens the teenager settings page by scheme with from=dialog. The button
 * and the close icon only dismiss it. Each dismissal reaches the optional OnDissMissCallback
 * through onDlgDismiss.
 */
package com.baidu.yiju.app.feature.teenager;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.hao123.framework.utils.UnitUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.manager.DialogManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;

import common.ui.widget.MyImageView;

public class TeenagerNoticeDialog extends DialogManager.PriorityDialog implements View.OnClickListener {
    private TextView mLink;
    private TextView mContent;
    private TextView mButton;
    private Context mContext;
    private MyImageView mClose;
    private OnDissMissCallback mDissCallback;

    public void setDissCallback(OnDissMissCallback dissCallback) {
        mDissCallback = dissCallback;
    }

    public TeenagerNoticeDialog(Context context) {
        super(context, R.style.TeenagerNoticeDialog);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.widget_text_dialog);
        mLink = (TextView) findViewById(R.id.link);
        mContent = (TextView) findViewById(R.id.content);
        mButton = (TextView) findViewById(R.id.button);
        mClose = (MyImageView) findViewById(R.id.teenager_dialog_close_icon);
        mButton.setOnClickListener(this);
        mLink.setOnClickListener(this);
        mClose.setOnClickListener(this);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0.5f;
        // Assigning flags replaces any flags already on the window, leaving only the dim flag.
        lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        // Width is the screen width minus 84dp. Example: on a 1080px screen at density 3, 84dp is
        // 252px, so the dialog is 828px wide.
        lp.width = context.getResources().getDisplayMetrics().widthPixels - UnitUtils.dip2px(context, 84f);
        dialogWindow.setAttributes(lp);
    }

    public void setContent(String content) {
        if (!TextUtils.isEmpty(content))
            mContent.setText(content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.link) {
            jumpToSettingTeenager();
            dismiss();
        } else if (id == R.id.button) {
            dismiss();
        } else if (id == R.id.teenager_dialog_close_icon) {
            dismiss();
        }
    }

    private void jumpToSettingTeenager() {
        Bundle bundle = new Bundle();
        // The value "dialog" makes TeenagerStatusActivity start startSettingPasswordFromDialog
        // when the user turns the mode on.
        bundle.putString("from", "dialog");
        new SchemeBuilder("bdyiju://my/teenager").extra(bundle).go(mContext);
    }

    public interface OnDissMissCallback {
        void onDissMiss();
    }

    @Override
    public void onDlgDismiss(DialogInterface dialog) {
        // The callback is optional; with none set, dismissal does nothing extra.
        if (mDissCallback != null) {
            mDissCallback.onDissMiss();
        }
    }

    @Override
    public boolean canShow() {
        // The dialog can always be shown; 100 is the fixed priority passed to DialogManager, which
        // decides how it ranks.
        return true;
    }

    @Override
    public int getPriority() {
        return 100;
    }
}
