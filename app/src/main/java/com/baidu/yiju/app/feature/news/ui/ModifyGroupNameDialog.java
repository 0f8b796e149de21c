/*
 * Dialog for renaming the IM group given by id. Its text field holds at most 10 characters, and
 * its button sends the name through BIMGroupManager.updateGroupName. The window is sized from the
 * screen width once in initView. The update callback closes the dialog on code 0 and otherwise
 * shows the returned message.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.baidu.android.imsdk.group.BIMGroupManager;
import com.baidu.android.imsdk.group.BIMValueCallBack;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;

public class ModifyGroupNameDialog extends Dialog {

    /**
     * Confirm button; its click runs createGroup, which renames the group.
     */
    private TextView mCreateGroupBtn;
    private EditText mGroupNameEditText;

    private String mGroupid;

    public ModifyGroupNameDialog(@NonNull Context context, String groupid) {
        super(context, R.style.GameInvitePlayDialog);
        mGroupid = groupid;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_modify_group_name);
        mCreateGroupBtn = findViewById(R.id.btn_modify_group_name);
        mGroupNameEditText = findViewById(R.id.edit_modify_group_name);

        mCreateGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGroup();
            }
        });

        mGroupNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence str, int start, int before, int count) {
                // Pasting 12 characters shows the toast and cuts the text to its first 10. setText
                // then runs this method again with 10 characters, which restyles the button, and
                // the cursor moves to the end. Empty text skips both branches, so the button keeps
                // its last look.
                if (!TextUtils.isEmpty(str)) {
                    String editStr = str.toString();
                    if (editStr.length() <= 10) {
                        mCreateGroupBtn.setBackgroundResource(R.drawable.bg_create_group_btn);
                        mCreateGroupBtn.setTextColor(Color.parseColor("#000000"));
                    } else {
                        MToast.showToastMessage("最多输入10个字");
                        editStr = editStr.substring(0, 10);
                        mGroupNameEditText.setText(editStr);
                        mGroupNameEditText.setSelection(editStr.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //获取屏幕的长宽
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        //获得dialog当前布局的参数
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The width is 342/414 of the screen in integer math: a 1080 px screen gives 1080 * 342 /
        // 414 = 892 px.
        params.width = dm.widthPixels * 342 / 414;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    private void createGroup() {
        String groupName = mGroupNameEditText.getText().toString();
        // Whitespace-only names are rejected, but a valid name is sent untrimmed.
        if (TextUtils.isEmpty(groupName.trim())) {
            MToast.showToastMessage("您还未设置群聊名称，请输入群聊名称后再点击创建");
            return;
        }
        BIMGroupManager.updateGroupName(Application.get(), mGroupid, groupName, new BIMValueCallBack<String>() {
            @Override
            public void onResult(int code, String msg, String value) {
                // On a non-zero code the dialog stays open with the message shown as a toast, so
                // the user can retry.
                if (code == 0) {
                    dismiss();
                } else {
                    MToast.showToastMessage(msg);
                }
            }
        });
    }
}
