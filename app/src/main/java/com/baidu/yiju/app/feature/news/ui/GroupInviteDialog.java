/*
 * Dialog that inflates the group invitation layout in the `InvitationDialog` style and looks up
 * its avatar, name, count and join button. All views are found in the constructor, so they are
 * ready as soon as the dialog exists. The join button's click calls `joinGroup`.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.yiju.R;

import common.ui.widget.AvatarView;

public class GroupInviteDialog extends Dialog{

    private TextView mGroupNumTextView;
    private TextView mGroupNameTextView;
    private AvatarView mInviteGroupAvatar;
    private Button mJoinGroupBtn;

    /**
     * Content is inflated immediately, before the dialog is shown.
     */
    public GroupInviteDialog(Context context) {
        super(context, R.style.InvitationDialog);
        initView();
    }

    private void initView(){
        setContentView(R.layout.dialog_group_invite);

        mInviteGroupAvatar = findViewById(R.id.avatar_invite_group);
        mGroupNameTextView = findViewById(R.id.tv_invite_group_name);
        mGroupNumTextView = findViewById(R.id.tv_invite_group_num);
        mJoinGroupBtn = findViewById(R.id.btn_invite_join_group);
        mJoinGroupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinGroup();
            }
        });
    }

    private void joinGroup(){

    }
}
