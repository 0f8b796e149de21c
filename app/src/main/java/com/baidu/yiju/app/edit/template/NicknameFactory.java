/*
 * Shows the user's nickname as one row of the profile-edit feed and lets the user change it
 * through an EditInputDialog. NicknameFactory builds a NicknameModel from a JSON object and
 * inflates a NicknameHolder, whose bind fills the row. A click opens the dialog, and its OK button
 * sends a "nick_name" pair through the UserInfoEditAction, updating the bean on success. Footer
 * text and the message shown after a change live in static fields shared by every holder;
 * applyConfig sets them, and each holder's constructor fills any that are still empty from string
 * resources.
 */
package com.baidu.yiju.app.edit.template;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.widget.feedcontainer.FeedAction;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.edit.UserInfoEditAction;
import com.baidu.yiju.app.edit.UserInfoEditActivity;
import com.baidu.yiju.app.edit.UserInfoEditStyle;
import com.baidu.yiju.app.edit.UserInfoHolder;
import com.baidu.yiju.app.edit.UserInfoManager;
import com.baidu.yiju.app.edit.UserInfoModel;
import com.baidu.yiju.app.edit.UserInfoParser;
import com.baidu.yiju.app.edit.view.EditInputDialog;
import com.baidu.yiju.log.MineLogger;
import com.baidu.yiju.utils.Utils;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameFactory extends FeedTemplateFactory {
    /**
     * Passed to each holder so that click logs can pick the sub-page through getUbcSubPage.
     */
    private boolean isRegister;

    public NicknameFactory(boolean isRegister) {
        this.isRegister = isRegister;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // Inflated with a null parent, so the layout root loses its XML layout params; the holder
        // constructor sets RecyclerView params to make up for this.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_user_info, null);
        return new NicknameHolder(itemView, getFeedAction(), isRegister);
    }

    @Override
    public FeedModel createModel(Object o) throws JSONException {
        NicknameModel model = new NicknameModel(UserInfoEditStyle.NICKNAME);
        // The cast assumes the feed hands this factory a JSONObject; any other type throws
        // ClassCastException here.
        model.mNicknameBean = UserInfoParser.createUserbean((JSONObject) o);
        return model;
    }

    public class NicknameModel extends FeedModel {

        private UserInfoModel.UserBean mNicknameBean;

        public NicknameModel(int type) {
            super(type);
        }
    }

    public static class NicknameHolder extends UserInfoHolder implements View.OnClickListener,
            UserInfoEditAction.HolderListener {

        private NicknameModel mModel;
        private UserInfoEditAction mAction;
        private boolean isRegister;

        /**
         * Static, so one applyConfig call changes the footer of every nickname dialog opened
         * afterwards; the footer is shown until a config says otherwise.
         */
        private static boolean sNickNameEditTextIsShow = true;
        private static String sNickNameEditText;
        private static String sNickNameEditRepeatUpdateText;
        /**
         * Only the JSONObject constructor can throw here, so malformed input leaves all three
         * fields as they were. With valid JSON, absent keys reset them: {"switch":0} hides the
         * footer and sets both texts to "", and the next holder constructor replaces those with
         * resource strings.
         */
        public static void applyConfig(String s) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                sNickNameEditTextIsShow = jsonObject.optInt("switch", 0) > 0;
                sNickNameEditText = jsonObject.optString("text", "");
                sNickNameEditRepeatUpdateText = jsonObject.optString("repeatupdate", "");
            } catch (Exception ignored) {
            }
        }

        private TextView mUidView;
        private TextView mNicknameView;
        private TextView mLabelView;
        private EditInputDialog mEditNickNameDialog;

        /**
         * Keeps the latest text reported through onEditInput and submits it when OK is pressed.
         */
        private EditInputDialog.IEditInput mEditNickNameDialogListener = new EditInputDialog.IEditInput() {
            private CharSequence mEditNewNickName;
            @Override
            public void onEditInput(CharSequence content) {
                mEditNewNickName = content;
            }

            @Override
            public void onEditCancelClick() {

            }

            @Override
            public void onEditOkClick() {
                // Empty input, or a null value when onEditInput was never called, is refused with
                // a toast, so no request is sent.
                if (TextUtils.isEmpty(mEditNewNickName)) {
                    MToast.showToastMessage(R.string.no_autograph);
                    return;
                }
                List<Pair<String, String>> pairs = new LinkedList<>();
                pairs.add(Pair.create("nick_name", mEditNewNickName.toString()));
                mAction.editUserInfo(pairs, new UserInfoManager.IEditUserInfoCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // Media accounts keep the old text on screen and take the server message
                        // as the reason shown on later taps; other accounts show the new name at
                        // once and use the configured repeat-update text.
                        if (TextUtils.equals(mAction.getContext().mUserType, "media")) {
                            mModel.mNicknameBean.setmNoneditable(msg);
                        } else {
                            mNicknameView.setText("" + mEditNewNickName);
                            mModel.mNicknameBean.setmNoneditable(sNickNameEditRepeatUpdateText);
                        }
                        // Both branches lock the row, so the next tap in editUserNickName shows
                        // the non-editable message instead of opening a dialog.
                        mModel.mNicknameBean.setmEditable(0);
                        mAction.sendEditSuccessEvent();
                    }

                    @Override
                    public void onFail(String errMsg, int errNo) {
                        MToast.showToastMessage(errMsg);
                    }
                });
            }
        };

        public NicknameHolder(View itemView, FeedAction action, boolean isRegister) {
            super(itemView);
            mAction = (UserInfoEditAction) action;
            this.isRegister = isRegister;
            // Fills only values that are still empty, so a text set by applyConfig wins over the
            // resource default.
            if (TextUtils.isEmpty(sNickNameEditText)) {
                sNickNameEditText = mAction.getContext().getString(R.string.publish_dialog_footer_test);
            }
            if (TextUtils.isEmpty(sNickNameEditRepeatUpdateText)) {
                sNickNameEditRepeatUpdateText = mAction.getContext().getString(R.string.nickname_noneditable_text);
            }
            mNicknameView = (TextView) mRoot.findViewById(R.id.edit_item_content);
            mUidView = (TextView) mRoot.findViewById(R.id.edit_item_uid);
            mLabelView = (TextView) mRoot.findViewById(R.id.edit_item_label);
            mLabelView.setText(mAction.getContext().getString(R.string.user_name));
            // Replaces the layout params lost by inflating with a null parent, making the row full
            // width inside the RecyclerView.
            mRoot.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            mRoot.setOnClickListener(this);
            // Registers this holder for the action's holder callbacks, such as onNotifyUid.
            mAction.addHolderListener(this);
        }

        @Override
        public void bind(FeedModel model) {
            mModel = (NicknameModel) model;
            // A null bean and an empty value both fall back to the prompt string.
            if (mModel.mNicknameBean != null && !TextUtils.isEmpty(mModel.mNicknameBean.getmValue())) {
                mNicknameView.setText(mModel.mNicknameBean.getmValue());
            } else {
                mNicknameView.setText(mAction.getContext().getString(R.string.username_please));
            }
        }

        @Override
        public void onEditSuccess() {
            //do nothing
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            //do nothing
        }

        @Override
        public void onClick(View v) {
            if (v == mRoot) {
                // Fast repeat taps return before logging, so a burst of taps logs one click.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                MineLogger.INSTANCE.sendClickExtUbcLog("nickname_chg", "edit_info",
                        UserInfoEditActivity.getUbcSubPage(isRegister));
                editUserNickName();
            }
        }

        private void editUserNickName() {
            // The checks run in order: no bean, row locked by editable == 0, this holder's dialog
            // already added, or any fragment still holding the tag (for example one that is still
            // dismissing). Each one stops without opening a second dialog.
            if (mModel.mNicknameBean == null) {
                return;
            }
            if (mModel.mNicknameBean.getmEditable() == 0) {
                MToast.showToastMessage(mModel.mNicknameBean.getmNoneditable());
                return;
            }
            // 防止重复弹出dialog
            if (mEditNickNameDialog != null && mEditNickNameDialog.isAdded()) {
                return;
            }
            // 防止前一个dialog在dismiss
            if (mAction.getContext().getSupportFragmentManager().findFragmentByTag("eiditnickname") != null) {
                return;
            }
            // Media accounts get a 2 to 10 character range and the bean's modify rule as the
            // footer; other accounts get a 20 character limit and the configured footer, shown
            // only when the switch is on.
            if (TextUtils.equals(mAction.getContext().mUserType, "media")) {
                mEditNickNameDialog = EditInputDialog.newInstance();
                mEditNickNameDialog.setHintText(mModel.mNicknameBean.getDefaultText());
                mEditNickNameDialog.setEditLimitNum(10);
                mEditNickNameDialog.setEditMinNum(2);
                mEditNickNameDialog.setHeaderVisible(true);
                mEditNickNameDialog.setFooter(true, mModel.mNicknameBean.getModifyRule());
            } else {
                mEditNickNameDialog = EditInputDialog.newInstance();
                mEditNickNameDialog.setHintText(mModel.mNicknameBean.getDefaultText());
                mEditNickNameDialog.setEditLimitNum(20);
                mEditNickNameDialog.setHeaderVisible(true);
                mEditNickNameDialog.setFooter(sNickNameEditTextIsShow, sNickNameEditText);
            }
            mEditNickNameDialog.setIEditInputListener(mEditNickNameDialogListener);
            mEditNickNameDialog.setDraft(mModel.mNicknameBean.getmValue());
            mEditNickNameDialog.show(mAction.getContext().getSupportFragmentManager(), "eiditnickname");
            // The keyboard request waits 200 ms so the dialog has time to appear first.
            mNicknameView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAction.popupInputMethodWindow();
                }
            }, 200);
        }

        @Override
        public void onNotifyUid(String uid) {
            // An empty uid leaves the view unchanged; nothing here ever hides it again.
            if (!TextUtils.isEmpty(uid)) {
                mUidView.setVisibility(View.VISIBLE);
                mUidView.setText(mUidView.getContext().getString(R.string.edit_uid, uid));
            }
        }
    }
}
