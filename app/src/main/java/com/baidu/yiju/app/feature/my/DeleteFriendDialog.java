/*
 * A confirmation dialog for deleting a friend. Each constructor inflates the layout and wires the
 * cancel button to dismiss. The confirm button gets its action only from setData, which captures
 * the target ext. On click it calls FriendsManager.deleteFriend with that ext and whatever
 * listener is in mCallback at that moment, then dismisses. Because of this,
 * setOnDeleteFriendListener may be called before or after setData.
 */
package com.baidu.yiju.app.feature.my;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;

public class DeleteFriendDialog extends Dialog {

    private Button mRefuseBtn;

    private Button mAgreeBtn;

    private TextView mContent;

    private TextView mTitle;

    /**
     * Passed through to FriendsManager.deleteFriend on confirm and may be null if never set.
     */
    private FriendsManager.OnDeleteFriendListener mCallback;

    public DeleteFriendDialog(Context context) {
        super(context);
        initView();
    }

    public DeleteFriendDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected DeleteFriendDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    public void setOnDeleteFriendListener(FriendsManager.OnDeleteFriendListener callback) {
        mCallback = callback;
    }

    /**
     * Runs from every constructor, so the view fields are filled before setContent, setTitle or
     * setData can be called.
     */
    private void initView() {
        setContentView(R.layout.dialog_delete_friend);
        mRefuseBtn = (Button) findViewById(R.id.btn_cancel);
        mAgreeBtn = (Button) findViewById(R.id.btn_agree);
        mRefuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mContent = findViewById(R.id.tv_content);
        mTitle = findViewById(R.id.tv_title);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Each call replaces the confirm click listener, so the ext from the last call is the one
     * deleted. This class attaches no confirm action until the first call.
     */
    public void setData(String ext) {
        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 删除好友
                FriendsManager.deleteFriend(ext, mCallback);
                dismiss();
            }
        });
    }
}
