/*
 * Shows a bottom-anchored text-input dialog with a character counter and an optional confirm
 * button, reporting edits back through IEditInput. Callers set the hint, limits, header, footer
 * and draft through the setters before the dialog is shown, because onCreateView reads those
 * fields once while it builds the view. The listener comes from the host activity in onAttach when
 * that activity implements IEditInput, or from setIEditInputListener. The back key, the back
 * callback from the edit box, the IME done or send action and the confirm button all end in
 * dismiss. dismiss hides the keyboard and closes the dialog only while the host activity is not
 * finishing.
 */
package com.baidu.yiju.app.edit.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.baidu.yiju.R;
import com.baidu.yiju.app.widget.BackEditText;
import com.baidu.yiju.utils.CommonUtil;

public class EditInputDialog extends DialogFragment implements View.OnClickListener, BackEditText.BDCommitBackListener {

    /**
     * Not read anywhere in this class.
     */
    private static final int SEND_FROM_BUTTON = 0;
    public static String TAG = EditInputDialog.class.getSimpleName();

    /**
     * 底部view
     */
    private CharSequence mFootText;
    private boolean mFooterVisible;

    /**
     * 输入框提示文字
     */
    private CharSequence mEditTextHint;
    /**
     * When true, onCreateView shows the confirm button and wires its clicks; otherwise the button
     * keeps the layout's own visibility.
     */
    private boolean mHeaderVisible;


    /**
     * Maximum text length, turned into a LengthFilter and shown in the counter; it must be set
     * before the view is created.
     */
    private int mEditLimitNum;

    /**
     * 草稿
     */
    private CharSequence mDraft = "";

    /**
     * 统计文字
     */
    private TextView mStatisticsText;

    /**
     * 编辑框
     */
    private BackEditText mCommentEditText;

    /**
     * 编辑确定按钮
     */
    private TextView mEditOkBtn;

    /**
     * Minimum length needed to enable the confirm button when mSaveEnableWithoutText is false;
     * with the default 0, any non-empty text enables it.
     */
    private int mEditMinNum = 0;

    /**
     * When true, the confirm button is enabled from the start and the text watcher never changes
     * that state.
     */
    private boolean mSaveEnableWithoutText = false;

    public static EditInputDialog newInstance() {
        EditInputDialog editInputDialog = new EditInputDialog();
        return editInputDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here and used later for dip conversion, for configuration lookup and as the
        // Activity checked in dismiss.
        mContext = getActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (getActivity() instanceof IEditInput) {
            // Runs when the fragment attaches, so it replaces a listener set earlier through
            // setIEditInputListener whenever the activity implements IEditInput.
            mListener = (IEditInput) getActivity();
        }
    }

    /**
     * fragment 开始显示
     */
    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Dims the content behind the dialog to half strength on every start.
        wlp.dimAmount = 0.5f;
        window.setAttributes(wlp);
    }



    public void setSaveEnableWithoutText(boolean saveEnableWithoutText) {
        mSaveEnableWithoutText = saveEnableWithoutText;
    }


    public void setHintText(CharSequence editTextHint) {
        mEditTextHint = editTextHint;
    }

    public void setHeaderVisible(boolean headerVisible) {
        mHeaderVisible = headerVisible;
    }

    public void setFooter(boolean footerVisible, String footText) {
        mFooterVisible = footerVisible;
        mFootText = footText;
    }

    public void setEditLimitNum(int editLimitNum) {
        mEditLimitNum = editLimitNum;
    }

    public void setEditMinNum(int editMinNum) {
        mEditMinNum = editMinNum;
    }

    /**
     * Needs mCommentEditText, so it can only be called after onCreateView; before that the
     * dereference throws the declared NullPointerException. Orientation values other than portrait
     * and landscape leave the layout unchanged.
     */
    public void setOrientation(int orientation) throws NullPointerException {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                mCommentEditText.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mCommentEditText.setLayoutParams(params);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Landscape pins the edit box to one 32dp line by setting the height, minHeight and
            // maxHeight to the same value.
            params.height = CommonUtil.dip2px(mContext, 32);

            mCommentEditText.setLayoutParams(params);
            mCommentEditText.setMinHeight(CommonUtil.dip2px(mContext, 32));
            mCommentEditText.setMaxHeight(CommonUtil.dip2px(mContext, 32));
        }
    }

    public static interface IEditInput {
        void onEditInput(CharSequence text);

        void onEditOkClick();

        void onEditCancelClick();
    }

    private LinearLayout mRootView;
    private IEditInput mListener;
    private Context mContext;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Consumes a back-key press on the root view and closes the dialog through
        // dismissWithDraft.
        getDialog().setCanceledOnTouchOutside(true);
        mRootView = (LinearLayout) inflater.inflate(R.layout.eidt_input_dialog, container, false);

        mRootView.setFocusableInTouchMode(true);

        Window window = getDialog().getWindow();

        window.setBackgroundDrawable(getResources().getDrawable(R.color.transparent));

        window.getDecorView().setPadding(0, 0, 0, 0);  //消除边距


        // 设置宽度为屏宽, 靠近屏幕底部。
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        mRootView.setFocusableInTouchMode(true);
        mRootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // 点击返回键，关闭弹层
                            dismissWithDraft();
                            return true;
                    }
                }
                return false;
            }
        });
        mCommentEditText = (BackEditText) mRootView.findViewById(R.id.detail_add_comment_edittext);
        mStatisticsText = (TextView) mRootView.findViewById(R.id.publish_restrict);
        mEditOkBtn = (TextView) mRootView.findViewById(R.id.publish_dialog_edit_ok);
        // Sets the initial button state; the text watcher below overrides it as soon as text
        // changes.
        mEditOkBtn.setEnabled(mSaveEnableWithoutText);
        // 设置返回键监听
        mCommentEditText.setBackListener(this);
        mCommentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mSaveEnableWithoutText) {
                    // Example: with mEditMinNum 3, typing "ab" disables the button and "abc"
                    // enables it.
                    if (!TextUtils.isEmpty(s) && s.length() >= mEditMinNum) {
                        mEditOkBtn.setEnabled(true);
                    } else {
                        mEditOkBtn.setEnabled(false);
                    }
                }

                commentNumOfWords(s);

                if (mListener != null) {
                    mListener.onEditInput(mCommentEditText.getText());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        mCommentEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done and send only close the dialog; unlike the confirm button, they do not call
                // onEditOkClick.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND//按回车和发送按钮统一关闭弹层
                        ) {
                    dismiss();
                    return true;
                }

                return false;
            }

        });
        // The filter is installed before the draft is set, so a draft longer than mEditLimitNum is
        // cut to the limit.
        InputFilter[] filters = {new InputFilter.LengthFilter(mEditLimitNum)};
        mCommentEditText.setFilters(filters);
        // The watcher is already attached, so this setText also updates the button state and
        // counter and sends the draft to onEditInput.
        mCommentEditText.setText(mDraft);

        if (!TextUtils.isEmpty(mEditTextHint)) {
            mCommentEditText.setHint(mEditTextHint);
        }
        if (mHeaderVisible) {
            mEditOkBtn.setVisibility(View.VISIBLE);
            mEditOkBtn.setOnClickListener(this);
        }

        // 构造浮层容器
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        int orientation = mContext.getResources().getConfiguration().orientation;
        // Safe to call here only because mCommentEditText was assigned above.
        setOrientation(orientation);
        mCommentEditText.requestFocus();
        // Refreshes the counter for the initial text, including when the draft is empty and no
        // text-change callback updated it.
        commentNumOfWords(mCommentEditText.getText());

        return mRootView;
    }


    public void setIEditInputListener(IEditInput listener) {
        mListener = listener;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        //去除title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // 弹层消失键盘同消失
        mCommentEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mCommentEditText
                        .getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCommentEditText.getWindowToken(), 0);
            }
        }, 400);
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        Integer id = v.getId();

        if (id == R.id.publish_dialog_edit_ok) {
            // The dialog closes before the listener is notified, so onEditOkClick runs with the
            // dialog already dismissing.
            dismiss();
            if (mListener != null) {
                mListener.onEditOkClick();
            }
        }
    }

    @Override
    public void back(EditText editText) {
        // Reacts to the edit box's back callback only while the dialog is actually on screen.
        if (getDialog().isShowing()) {
            dismissWithDraft();
        }
    }

    public void setDraft(CharSequence draft) {
        if (!TextUtils.isEmpty(draft)) {
            mDraft = draft;
        }
    }

    /**
     * 统计字数
     *
     * @param content 内容
     */
    private void commentNumOfWords(CharSequence content) {
        mStatisticsText
                .setText(Html.fromHtml(getString(
                        R.string.pubsh_share_restrict, content.length(), mEditLimitNum)));
    }

    public void dismissWithDraft() {
        // Closes the dialog through the same path as dismiss.
        dismiss();
    }

    @Override
    public void dismiss() {
        // Does nothing until onCreateView has set the edit box, because both the keyboard token
        // and the view come from it.
        if (mCommentEditText != null) {
            InputMethodManager imm = (InputMethodManager) mCommentEditText
                    .getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
            // Assumes the context captured in onCreate is an Activity.
            Activity ownerActivity = (Activity) mContext;
            // 仅在宿主Activity未结束时关闭弹层
            if (!ownerActivity.isFinishing()) {
                try {
                    // Closes the dialog even after the host state has been saved, and catches any
                    // exception from that call.
                    super.dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mHasOperation = true;
    }

    private boolean mHasOperation = false;

    @Override
    public void show(FragmentManager manager, String tag) {
        // Removes any existing transaction entry for this fragment before adding it again, so
        // repeated show calls do not fail.
        manager.beginTransaction().remove(this).commit();
        super.show(manager, tag);
    }
}
