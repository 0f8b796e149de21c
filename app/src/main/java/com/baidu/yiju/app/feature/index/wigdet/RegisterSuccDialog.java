/*
 * A priority dialog shown after registration, with a title, a "+count" line, a receive button that
 * only dismisses it, and a hint text. bindData fills these. When the hint contains "@", bindData
 * turns the characters from the first "@" on into a blue, non-underlined link that opens the given
 * scheme command and closes the dialog. canShow returns true and getPriority returns a fixed value
 * to the PriorityDialog base.
 */
package com.baidu.yiju.app.feature.index.wigdet;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.manager.DialogManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;

public class RegisterSuccDialog extends DialogManager.PriorityDialog {

    private TextView mTvTitle;
    private TextView mTvHint;
    private TextView mTvCount;
    private TextView mTvReceive;
    private CanShowListener mCanShowlistener;

    public void setCanShowlistener(CanShowListener mCanShowlistener) {
        this.mCanShowlistener = mCanShowlistener;
    }

    public RegisterSuccDialog(Context context) {
        super(context, R.style.SearchDialog);
        // init finds the views in the constructor, and bindData needs them already set.
        init();
    }

    private void init() {
        setContentView(R.layout.dialog_register_success);
        // Back press and taps outside both close the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_register_succ_title);
        mTvHint = (TextView) findViewById(R.id.tv_register_succ_hint);
        mTvCount = (TextView) findViewById(R.id.tv_register_succ_count);
        mTvReceive = (TextView) findViewById(R.id.btn_register_succ_receive);
        mTvReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void bindData(String title, String count, String hintStr, String tvHighLight, String tvReceive, final String cmd) {
        // Without a context, every view is left as it was.
        if (getContext() == null) {
            return;
        }
        mTvTitle.setText(title);
        // Example: count "10" is shown as "+10".
        mTvCount.setText("+" + count);

        mTvReceive.setText(tvReceive);

        // A null or empty highlight gives length zero, so the link range is empty.
        String hightLightStr = TextUtils.isEmpty(tvHighLight) ? "" : tvHighLight;
        final SpannableStringBuilder style = new SpannableStringBuilder(hintStr);
        // indexOf gives -1 when there is no "@", and all styling is then skipped. Example: hint
        // "Tap @here now" with highlight "@here" gives start 4 and end 9, covering "@here".
        int start = style.toString().indexOf("@");
        int end = start + hightLightStr.length();
        //无@标记时，不高亮展示
        if (end >= start && start >= 0) {
            //设置字体颜色
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 0, style.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#00A8FF")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置点击
            style.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // cmd is captured as a final parameter, so the link opens the command from
                    // this call.
                    new SchemeBuilder(cmd).go(getContext());
                    dismiss();
                }

                public void updateDrawState(TextPaint ds) {// 修改样式
                    // The link keeps its blue span color but shows no underline.
                    ds.setUnderlineText(false); // 去掉下划线
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod makes the ClickableSpan receive taps, and the transparent highlight
        // color hides the pressed-link background.
        mTvHint.setMovementMethod(LinkMovementMethod.getInstance());
        mTvHint.setHighlightColor(Color.parseColor("#00000000"));
        mTvHint.setText(style);
    }

    public interface CanShowListener {
        boolean canShow();
    }

    @Override
    public boolean canShow() {
        return true;
    }

    @Override
    public int getPriority() {
        return 200;
    }

    @Override
    public void onDlgDismiss(DialogInterface dialog) {

    }
}
