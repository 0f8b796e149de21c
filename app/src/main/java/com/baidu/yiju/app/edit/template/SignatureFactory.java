/*
 * Shows the user's signature as a row in the profile-edit feed and edits it through an
 * EditInputDialog. SignatureFactory turns a JSON object into a SignatureModel and inflates a
 * SignatureHolder, an inner class that reads the factory's feed action and isRegister flag. bind
 * shows either the value, or a default text with an icon. It also opens the dialog at once when
 * the activity's mShowSignDialog flag is set. OK sends a "sign" pair, and on success the row is
 * either refreshed or locked.
 */
package com.baidu.yiju.app.edit.template;

import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hao123.framework.widget.MToast;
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

import common.ui.widget.MyImageView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SignatureFactory extends FeedTemplateFactory {

    private boolean isRegister;

    public SignatureFactory(boolean isRegister) {
        this.isRegister = isRegister;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_user_sign, null);
        // The holder reads getFeedAction through SignatureFactory.this when it is constructed, so
        // it keeps whichever action the factory holds at that moment.
        return new SignatureHolder(rootView);
    }

    @Override
    public FeedModel createModel(Object o) throws JSONException {
        SignatureModel model = new SignatureModel(UserInfoEditStyle.SIGNATURE);
        // Parsed the same way as the nickname row, but tagged with the SIGNATURE style as its
        // type.
        model.mBean = UserInfoParser.createUserbean((JSONObject) o);
        return model;
    }

    public class SignatureModel extends FeedModel {

        private UserInfoModel.UserBean mBean;

        public SignatureModel(int type) {
            super(type);
        }

    }

    /**
     * Not static, so each instance is tied to the factory that created it and shares its
     * isRegister flag.
     */
    public class SignatureHolder extends UserInfoHolder implements View.OnClickListener {

        private SignatureModel mModel;
        private UserInfoEditAction mAction;
        private EditInputDialog mEditUserSignDialog;
        private TextView mContentView;
        private MyImageView mIconView;
        private EditInputDialog.IEditInput mEditUserSignDialogListener = new EditInputDialog.IEditInput() {

            private CharSequence mEditNewSign;

            @Override
            public void onEditInput(CharSequence content) {
                // A null input is stored as "" so that the OK handler can call toString on it.
                mEditNewSign = content == null ? "" : content;
            }

            @Override
            public void onEditCancelClick() {

            }

            @Override
            public void onEditOkClick() {
                // There is no emptiness check, so an empty text is sent as it is; this lets
                // non-media users clear their signature, since their dialog allows saving without
                // text.
                List<Pair<String, String>> pairs = new LinkedList<>();
                pairs.add(Pair.create("sign", mEditNewSign.toString()));
                mAction.editUserInfo(pairs, new UserInfoManager.IEditUserInfoCallback() {
                    @Override
                    public void onSuccess(String msg) {
                        // Media accounts lock the row and take the server message as the reason
                        // shown on later taps, and the displayed text stays unchanged. Other
                        // accounts store the new value and redraw the row the way bind does, and
                        // the row stays editable.
                        if (TextUtils.equals(mAction.getContext().mUserType, "media")) {
                            mModel.mBean.setmEditable(0);
                            mModel.mBean.setmNoneditable(msg);
                        } else {
                            if (mModel.mBean != null) {
                                mModel.mBean.setmValue(mEditNewSign.toString());
                                if (!TextUtils.isEmpty(mModel.mBean.getmValue())) {
                                    // A non-empty value hides the icon; clearing the signature
                                    // brings back the icon and the default text.
                                    mIconView.setVisibility(View.GONE);
                                    mContentView.setText(mModel.mBean.getmValue());
                                } else {
                                    mIconView.setVisibility(View.VISIBLE);
                                    mContentView.setText(mModel.mBean.getDefaultText());
                                }
                            }
                        }
                        mAction.sendEditSuccessEvent();
                    }

                    @Override
                    public void onFail(String errMsg, int errNo) {
                        MToast.showToastMessage(errMsg);
                    }
                });
            }
        };

        public SignatureHolder(View itemView) {
            super(itemView);
            mRoot.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            // The cast assumes the factory's action is a UserInfoEditAction.
            mAction = (UserInfoEditAction) SignatureFactory.this.getFeedAction();
            mContentView = (TextView) mRoot.findViewById(R.id.edit_item_sign_content);
            mIconView = (MyImageView) mRoot.findViewById(R.id.edit_item_sign_icon);
            mRoot.setOnClickListener(this);
        }

        @Override
        public void bind(FeedModel model) {
            mModel = (SignatureModel) model;
            if (mModel.mBean != null) {
                if (!TextUtils.isEmpty(mModel.mBean.getmValue())) {
                    mIconView.setVisibility(View.GONE);
                    mContentView.setText(mModel.mBean.getmValue());
                } else {
                    mIconView.setVisibility(View.VISIBLE);
                    mContentView.setText(mModel.mBean.getDefaultText());
                }
            }
            // The flag is cleared before the dialog opens, so a later rebind of this row does not
            // open it again.
            if (mAction.getContext().mShowSignDialog) {
                mAction.getContext().mShowSignDialog = false;
                editUserSign();
            }
        }

        @Override
        public void onClick(View v) {
            if (v == mRoot) {
                // Fast repeat taps return before logging.
                if (Utils.isFastDoubleClick()) {
                    return;
                }
                MineLogger.INSTANCE.sendClickExtUbcLog("sign_chg", "edit_info",
                        UserInfoEditActivity.getUbcSubPage(isRegister));

                editUserSign();

            }
        }

        private void editUserSign() {
            // The guards run in the same order as in the nickname row: missing bean, locked row
            // (its message is shown as a toast), dialog already added, or a fragment still holding
            // the tag.
            if (mModel.mBean == null) {
                return;
            }
            if (mModel.mBean.getmEditable() == 0) {
                MToast.showToastMessage(mModel.mBean.getmNoneditable());
                return;
            }
            // 防止重复弹出dialog
            if (mEditUserSignDialog != null && mEditUserSignDialog.isAdded()) {
                return;
            }
            // 防止前一个dialog在dismiss
            if (mAction.getContext().getSupportFragmentManager().findFragmentByTag("eiditusersign") != null) {
                return;
            }

            // Media accounts need 10 to 20 characters and see the modify rule as the footer; other
            // accounts get a 75 character limit, no footer call, and may save an empty text.
            if (TextUtils.equals(mAction.getContext().mUserType, "media")) {
                mEditUserSignDialog = EditInputDialog.newInstance();
                mEditUserSignDialog.setHintText(mModel.mBean.getDefaultText());
                mEditUserSignDialog.setEditMinNum(10);
                mEditUserSignDialog.setEditLimitNum(20);
                mEditUserSignDialog.setHeaderVisible(true);
                mEditUserSignDialog.setFooter(true, mModel.mBean.getModifyRule());
            } else {
                mEditUserSignDialog = EditInputDialog.newInstance();
                mEditUserSignDialog.setHintText(mModel.mBean.getDefaultText());
                mEditUserSignDialog.setEditLimitNum(75);
                mEditUserSignDialog.setHeaderVisible(true);
                mEditUserSignDialog.setSaveEnableWithoutText(true);
            }
            mEditUserSignDialog.setIEditInputListener(mEditUserSignDialogListener);
            mEditUserSignDialog.setDraft(mModel.mBean.getmValue());
            mEditUserSignDialog.show(mAction.getContext().getSupportFragmentManager(), "eiditusersign");
            // Waits 200 ms so the dialog has time to appear before the keyboard is requested.
            mRoot.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAction.popupInputMethodWindow();
                }
            }, 200);
        }
    }
}
