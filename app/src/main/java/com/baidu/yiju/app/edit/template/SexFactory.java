/*
 * Turns a user-info JSON object into a sex row model and binds it to a holder whose two buttons
 * show and change the stored sex. createModel wraps the parsed user bean, and createViewHolder
 * builds an inner SexHolder that takes the factory's feed action as a UserInfoEditAction. bind
 * draws the stored value through updateUI. A tap on an editable row restyles at once and calls
 * sendEditSexRequest, which posts the code through the action and writes the label back into the
 * bean on success. The holder's mSex field remembers what was last drawn and is shared by bind and
 * onClick.
 */
package com.baidu.yiju.app.edit.template;

import android.content.DialogInterface;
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
import com.baidu.yiju.log.MineLogger;
import com.baidu.yiju.utils.Utils;

import common.ui.dialog.AlertDialog;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the row with two sex buttons. isRegister only chooses the sub-page sent with the click
 * log.
 */
public class SexFactory extends FeedTemplateFactory {
    private boolean isRegister;

    public SexFactory(boolean isRegister) {
        this.isRegister = isRegister;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_sex_info, null);
        // The action is not passed in, because the inner holder reads it from the factory in its
        // constructor.
        return new SexHolder(itemView);
    }

    @Override
    public FeedModel createModel(Object o) throws JSONException {
        SexModel sexModel = new SexModel(UserInfoEditStyle.SEX);
        // The argument must be a JSONObject, or the cast throws ClassCastException before any
        // parsing.
        sexModel.mSexBean = UserInfoParser.createUserbean((JSONObject) o);
        return sexModel;
    }
    public class SexModel extends FeedModel {

        /**
         * Null when parsing yields no bean, and every reader in the holder checks for that before
         * use.
         */
        private UserInfoModel.UserBean mSexBean;

        public SexModel(int type) {
            super(type);
        }
    }

    /**
     * This is an inner class so it can reach the factory's getFeedAction and isRegister.
     */
    public class SexHolder extends UserInfoHolder implements View.OnClickListener {

        private SexModel mModel;

        private UserInfoEditAction mAction;

        private TextView mMaleView;
        private TextView mFemaleView;
        private TextView mLabelView;
        /**
         * Starts as null, so the first non-empty value drawn always restyles the buttons.
         */
        private String mSex = null;

        public SexHolder(View itemView) {
            super(itemView);
            // Read once at construction, so the factory's feed action must already be set when
            // holders are created.
            mAction = (UserInfoEditAction) SexFactory.this.getFeedAction();
            mMaleView = (TextView) mRoot.findViewById(R.id.edit_item_male);
            mFemaleView = (TextView) mRoot.findViewById(R.id.edit_item_female);
            // The row was inflated with no parent, so the root's XML layout params are not applied
            // and full-width params are set here.
            mRoot.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            // Listeners go on the two buttons only, so taps elsewhere in the row do nothing.
            mMaleView.setOnClickListener(this);
            mFemaleView.setOnClickListener(this);
        }

        @Override
        public void bind(FeedModel model) {
            // mSex is not cleared here, so rebinding with the value already shown leaves the
            // styling untouched.
            mModel = (SexModel) model;
            // With no stored value, both buttons keep the layout's default look.
            if (mModel.mSexBean != null && !TextUtils.isEmpty(mModel.mSexBean.getmValue())) {
                updateUI(mModel.mSexBean.getmValue());
            }
        }

        @Override
        public void onClick(View v) {
            // Every accepted tap is logged, even when the row is not editable.
            if (Utils.isFastDoubleClick()) {
                return;
            }
            MineLogger.INSTANCE.sendClickExtUbcLog("sex_chg", "edit_info",
                    UserInfoEditActivity.getUbcSubPage(isRegister));
            // Male is sent as 2 and female as 1. The highlight changes before the server answers,
            // and onFail only shows a toast. Here editable must be exactly 1, while the other rows
            // block only on 0.
            if (v == mMaleView && mModel.mSexBean != null && mModel.mSexBean.getmEditable() == 1) {
                updateUI("男");
                sendEditSexRequest(2);
            }
            if (v == mFemaleView && mModel.mSexBean != null && mModel.mSexBean.getmEditable() == 1) {
                updateUI("女");
                sendEditSexRequest(1);
            }
        }

        private void updateUI(String sex) {
            // mSex caches the shown value, so tapping the selected button again does not restyle.
            // Empty values are ignored. Any value other than "男" highlights the female button.
            if (!TextUtils.isEmpty(sex) && !TextUtils.equals(mSex, sex)) {
                mSex = sex;
                if (TextUtils.equals("男", sex)) {
                    mMaleView.setTextColor(mMaleView.getContext().getResources().getColor(R.color.white));
                    mMaleView.setBackgroundResource(R.drawable.bg_sex_male_btn);
                    mFemaleView.setTextColor(mFemaleView.getContext().getResources().getColor(R.color.color_858580));
                    mFemaleView.setBackgroundResource(R.drawable.bg_sex_default_btn);
                } else {
                    mMaleView.setTextColor(mMaleView.getContext().getResources().getColor(R.color.color_858580));
                    mMaleView.setBackgroundResource(R.drawable.bg_sex_default_btn);
                    mFemaleView.setTextColor(mFemaleView.getContext().getResources().getColor(R.color.white));
                    mFemaleView.setBackgroundResource(R.drawable.bg_sex_female_btn);
                }
            }
        }
        private void showWarnDialog(final DialogInterface dialog, final boolean isMale, final UserInfoModel.UserBean sexBean) {
            AlertDialog alertDialog = new AlertDialog(mAction.getContext()).builder();
            alertDialog.setMsg(mAction.getContext().getString(R.string.modify_sex_msg)).setPositiveButton(mAction.getContext().getString(R.string.pick_confirm), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMale) {
                        sendEditSexRequest(2);
                        sexBean.setmValue(mAction.getContext().getString(R.string.user_sex_male));
                    } else {
                        sendEditSexRequest(1);
                        sexBean.setmValue(mAction.getContext().getString(R.string.user_sex_female));
                    }
                    dialog.dismiss();
                }
            }).setNegativeButton(mAction.getContext().getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        }
        /**
         * The code travels as its decimal string, for example "2" for male.
         */
        private void sendEditSexRequest(int sex) {
            // The request carries a single field, keyed "sex".
            List<Pair<String, String>> pairs = new LinkedList<>();
            pairs.add(Pair.create("sex", String.valueOf(sex)));
            // The bean is captured now, so a success after the holder is rebound still updates the
            // bean that was tapped, not the new one.
            final UserInfoModel.UserBean sexBean = mModel != null ? mModel.mSexBean : null;
            // Every code except 2 maps to "女", so both 1 and any other value record female.
            final String sexValue = sex == 2 ? "男" : "女";
            mAction.editUserInfo(pairs, new UserInfoManager.IEditUserInfoCallback() {
                @Override
                public void onSuccess(String msg) {
                    // On success, the bean's stored value is updated and the success event is sent.
                    if (sexBean != null) {
                        sexBean.setmValue(sexValue);
                    }
                    // The success event is sent even when there was no bean to update.
                    mAction.sendEditSuccessEvent();
                }

                @Override
                public void onFail(String errMsg, int errNo) {
                    // The bean keeps its old value. For example, with "女" stored, a failed male
                    // tap leaves mSex at "男", and the next bind calls updateUI("女"), which differs
                    // from mSex and restores the female highlight.
                    MToast.showToastMessage(errMsg);
                }
            });
        }
    }
}
