/*
 * Shows an invitation message from another user as a PriorityDialog whose canShow always returns
 * true. It displays an avatar, a nickname, a gender icon, optional text and a room number, with
 * refuse and agree buttons. initView fixes the window and button sizes once. A setData overload
 * then fills the views and installs click handlers that log the click and dismiss the dialog;
 * agree also opens the message's cmd through SchemeBuilder. The three-argument setData also
 * deletes the IM message on either button and schedules a 60-second auto-dismiss on a shared
 * Handler. The dismissal hook clears that Handler and notifies the optional callback.
 */
package com.baidu.yiju.app.widget.view;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.MessageEntity;
import com.baidu.yiju.app.manager.DialogManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.IndexPageLogger;
import com.sina.weibo.sdk.utils.UIUtils;

import common.ui.widget.AvatarView;

import java.util.LinkedList;
import java.util.List;

/**
 * Invitation dialog showing the inviter with agree and refuse buttons.
 */
public class InvitationDialog extends DialogManager.PriorityDialog {
    private AvatarView mAvatar;

    private TextView mNickName;

    private TextView mContent;

    private TextView mRoomId;

    private Button mRefuseBtn;

    private Button mAgreeBtn;

    private ImageView mGenderImageView;

    /**
     * Optional; onDlgDismiss notifies it.
     */
    private OnDissMissCallback mDissCallback;

    /**
     * Created on the first call to the three-argument setData; it holds the auto-dismiss
     * runnables.
     */
    private Handler mDismissHandler;

    public InvitationDialog(Context context) {
        super(context, R.style.InvitationDialog);
        initView();
    }

    @Override
    public boolean canShow() {
        return true;
    }

    @Override
    public void onDlgDismiss(DialogInterface dialogInterface) {
        // Runs the callback first, then removes every pending runnable on the handler (null
        // token), so a queued timeout cannot fire after dismissal.
        if (mDissCallback != null)
            mDissCallback.onDissMiss();
        if (mDismissHandler != null)
            mDismissHandler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        setContentView(R.layout.dialog_invitation);
        mAvatar = (AvatarView) findViewById(R.id.invitation_avatar);
        mAvatar.showAvatarStroke();
        mNickName = (TextView) findViewById(R.id.tv_invitation_nick_name);
        mContent = (TextView) findViewById(R.id.tv_invitation_content);
        mRoomId = (TextView) findViewById(R.id.tv_invitation_room_id);
        mRefuseBtn = (Button) findViewById(R.id.btn_invitation_refuse);
        mAgreeBtn = (Button) findViewById(R.id.btn_invitation_agree);
        mGenderImageView = (ImageView) findViewById(R.id.img_invitation_gender);

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window width is 342/414 of the screen width using integer division; for example,
        // 1080 px gives 369360 / 414 = 892 px.
        lp.width = dm.widthPixels * 342 / 414;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        // Each button gets half of what is left after 52 dp. If dip2px(52) is 156 px, a 892 px
        // window gives (892 - 156) / 2 = 368 px. The agree button's 12 dp left margin comes out of
        // that 52 dp.
        int buttonWidth = (lp.width - UIUtils.dip2px(52, getContext())) / 2;
        int buttonHeight = UIUtils.dip2px(50, getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                buttonWidth, buttonHeight);
        mRefuseBtn.setLayoutParams(params);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                buttonWidth, buttonHeight);
        params1.leftMargin = UIUtils.dip2px(12, getContext());
        mAgreeBtn.setLayoutParams(params1);
    }

    private void setView(final MessageEntity entity) {
        mAvatar.setAvatar(entity.head_img);
        mNickName.setText(entity.nick_name);
        // Gender 0 shows icon_index_female and 1 shows icon_index_male; any other value sets the
        // icon to GONE so it takes no space.
        if (entity.gender == 0) {
            mGenderImageView.setVisibility(View.VISIBLE);
            mGenderImageView.setImageResource(R.drawable.icon_index_female);
        } else if (entity.gender == 1) {
            mGenderImageView.setVisibility(View.VISIBLE);
            mGenderImageView.setImageResource(R.drawable.icon_index_male);
        } else {
            mGenderImageView.setVisibility(View.GONE);
        }
        // The text and room-number rows become GONE when their value is null or empty, which
        // collapses the layout.
        if (!TextUtils.isEmpty(entity.text)) {
            mContent.setVisibility(View.VISIBLE);
            mContent.setText(entity.text);
        } else {
            mContent.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(entity.room_id)) {
            mRoomId.setVisibility(View.VISIBLE);
            String roomId = "房间号：" + entity.room_id;
            mRoomId.setText(roomId);
        } else {
            mRoomId.setVisibility(View.GONE);
        }
    }

    /**
     * Each call replaces both click handlers and posts another timeout; earlier timeouts stay
     * queued until dismissal clears them. new Handler() binds to the calling thread's Looper, so
     * this must run on a thread that has one, normally the main thread.
     */
    public void setData(final MessageEntity entity, final long contacter, final long msgId) {
        setView(entity);
        if (mDismissHandler == null) {
            mDismissHandler = new Handler();
        }
        mDismissHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isShowing check makes a late timeout do nothing if the dialog is already
                // closed.
                if (InvitationDialog.this.isShowing()) {
                    InvitationDialog.this.dismiss();
                }
            }
        }, 60000);

        // The single id is wrapped in an array because deleteMsgs takes an array.
        final long[] msgIds = new long[]{msgId};

        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Both buttons delete the message from the conversation with contacter before
                // logging, so the invitation is removed whichever button is pressed.
                BIMManager.deleteMsgs(v.getContext(), contacter, msgIds, false);
                List<Pair<String, Object>> pairList = new LinkedList<>();
                pairList.add(new Pair<String, Object>("game_id", entity.gameID));
                //点击打点
                IndexPageLogger.Companion.sendUbcLog("click", "invite_one_game_click", "index", "2742", pairList);
                // Opens the target described by entity.cmd in the button's context, then
                // dismisses.
                new SchemeBuilder(entity.cmd).go(v.getContext());
                dismiss();
            }
        });

        mRefuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                BIMManager.deleteMsgs(v.getContext(), contacter, msgIds, false);
                List<Pair<String, Object>> pairList = new LinkedList<>();
                pairList.add(new Pair<String, Object>("game_id", entity.gameID));
                //点击打点
                IndexPageLogger.Companion.sendUbcLog("click", "invite_refuse_click", "index", "2742", pairList);
                dismiss();
            }
        });
    }

    /**
     * Unlike the other overload, this one deletes no message and schedules no timeout, and its
     * logs add tips_type and gameroom_id to game_id.
     */
    public void setData(final MessageEntity entity) {
        setView(entity);

        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                List<Pair<String, Object>> pairList = new LinkedList<>();
                pairList.add(new Pair<String, Object>("game_id", entity.gameID));
                pairList.add(new Pair<String, Object>("tips_type", entity.tipsType));
                pairList.add(new Pair<String, Object>("gameroom_id", entity.room_id));
                //点击打点
                IndexPageLogger.Companion.sendUbcLog("click", "invite_one_game_click", "index", "2742", pairList);
                new SchemeBuilder(entity.cmd).go(v.getContext());
                dismiss();
            }
        });

        mRefuseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                List<Pair<String, Object>> pairList = new LinkedList<>();
                pairList.add(new Pair<String, Object>("game_id", entity.gameID));
                pairList.add(new Pair<String, Object>("tips_type", entity.tipsType));
                pairList.add(new Pair<String, Object>("gameroom_id", entity.room_id));
                //点击打点
                IndexPageLogger.Companion.sendUbcLog("click", "invite_refuse_click", "index", "2742", pairList);
                dismiss();
            }
        });
    }

    /**
     * Passing null stops notifications, since onDlgDismiss checks for null.
     */
    public void setDissCallback(OnDissMissCallback callback) {
        mDissCallback = callback;
    }

    public interface OnDissMissCallback {
        void onDissMiss();
    }

    @Override
    public int getPriority() {
        return 300;
    }
}
