/*
 * Builds the birthday row of the user-info edit feed. The holder shows the bean's value or a
 * pick-please prompt. A tap opens a DatePickDialog, preset from the stored "year-month-day" value
 * or from initData when the value has no hyphen. Confirming sends the picked value under
 * "birthday" through UserInfoEditAction.editUserInfo. On success the bean and label take the
 * dialog's display string and the edit-success event is sent. Unlike the area and avatar rows,
 * this holder does not register as a HolderListener.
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
import com.baidu.yiju.app.edit.UserInfoEditStyle;
import com.baidu.yiju.app.edit.UserInfoHolder;
import com.baidu.yiju.app.edit.UserInfoManager;
import com.baidu.yiju.app.edit.UserInfoModel;
import com.baidu.yiju.app.edit.UserInfoParser;
import com.baidu.yiju.app.widget.view.DatePickDialog;
import com.baidu.yiju.utils.Utils;

import common.ui.widget.MyImageView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BirthdayFactory extends FeedTemplateFactory {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // The view is inflated without a parent, so the holder constructor sets RecyclerView
        // layout params on the root.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_user_info, null);
        return new BirthdayHolder(root);
    }

    @Override
    public FeedModel createModel(Object obj) throws JSONException {
        BirthdayModel birthdayModel = new BirthdayModel(UserInfoEditStyle.BIRTHDAY);
        // The cast assumes the feed passes a JSONObject for this style.
        birthdayModel.mBirthdayBean = UserInfoParser.createUserbean((JSONObject) obj);
        return birthdayModel;
    }

    public class BirthdayHolder extends UserInfoHolder implements View.OnClickListener {

        private UserInfoEditAction mAction;
        private TextView mBirthdayView;
        private MyImageView mArrowView;
        private BirthdayModel mModel;
        private TextView mLabelView;
        private DatePickDialog mEditBirthdayDialog;

        public BirthdayHolder(View itemView) {
            super(itemView);
            // The feed action is used in the constructor, so it must be a non-null
            // UserInfoEditAction when createViewHolder runs.
            mAction = (UserInfoEditAction) BirthdayFactory.this.getFeedAction();
            mBirthdayView = (TextView) mRoot.findViewById(R.id.edit_item_content);
            mLabelView = (TextView) mRoot.findViewById(R.id.edit_item_label);
            mArrowView = (MyImageView) mRoot.findViewById(R.id.edit_item_arrow);

            mArrowView.setVisibility(View.VISIBLE);
            mLabelView.setText(mAction.getContext().getString(R.string.user_birth));
            mRoot.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mRoot.setOnClickListener(this);
        }

        @Override
        public void bind(FeedModel obj) {
            mModel = (BirthdayModel) obj;
            // A missing bean or an empty value both show the pick-please prompt.
            if (mModel.mBirthdayBean != null && !TextUtils.isEmpty(mModel.mBirthdayBean.getmValue())) {
                mBirthdayView.setText(mModel.mBirthdayBean.getmValue());
            } else {
                mBirthdayView.setText(mAction.getContext().getString(R.string.pick_please));
            }
        }


        @Override
        public void onClick(View v) {

            // The double-click guard runs before the view check, so a second fast tap is dropped.
            if (Utils.isFastDoubleClick()){
                return;
            }
            if (v == mRoot) {
                // An editable flag of 0 locks the field and shows the server-supplied message
                // instead of the dialog.
                if (mModel.mBirthdayBean != null && mModel.mBirthdayBean.getmEditable() == 0) {
                    MToast.showToastMessage(mModel.mBirthdayBean.getmNoneditable());
                } else {
                    editUserBirth(mModel.mBirthdayBean);
                }
            }

        }

        /**
         * Reuses a single dialog per holder, presets it from the bean's current value, then shows
         * it; bean is dereferenced, so it must not be null.
         */
        private void editUserBirth(final UserInfoModel.UserBean bean) {

            //if activity is finishing , return
            if (mAction.getContext().isFinishing() || mAction.getContext().isDestroyed()) {
                return;
            }

            // The dialog and its listener are created once. The listener uses the bean bound to
            // the holder when a date is picked.
            if(mEditBirthdayDialog == null){
                mEditBirthdayDialog = new DatePickDialog(mAction.getContext());
                mEditBirthdayDialog.setSelectedOkListener(new DatePickDialog.IDatePickerSelectedOKListener() {
                    @Override
                    public void onSeleckedOK(final String showDate, final String value) {
                        // The bean is read from mModel when OK is pressed, not captured from the
                        // first call, so a rebound holder updates its current model.
                        final UserInfoModel.UserBean currentBean = mModel.mBirthdayBean;
                        List<Pair<String, String>> kvs = new LinkedList<>();
                        // value is what gets sent, while showDate is what is stored and displayed;
                        // the two strings come from the dialog.
                        kvs.add(Pair.create("birthday", value));
                        mAction.editUserInfo(kvs, new UserInfoManager.IEditUserInfoCallback() {
                            @Override
                            public void onSuccess(String msg) {

                                currentBean.setmValue(showDate);
                                mBirthdayView.setText(showDate);
                                mAction.sendEditSuccessEvent();
                            }

                            @Override
                            public void onFail(String err, int retCode) {
                                MToast.showToastMessage(err);
                            }
                        });
                    }
                });
            }

            // The stored value is split on "-" into three integers, e.g. "1990-05-20" presets year
            // 1990, month 5, day 20; fewer parts or non-numeric parts would throw.
            if (!TextUtils.isEmpty(bean.getmValue()) && bean.getmValue().contains("-")) {
                String[] values = bean.getmValue().split("-");
                int year = Integer.parseInt(values[0]);
                int month = Integer.parseInt(values[1]);
                int day = Integer.parseInt(values[2]);
                mEditBirthdayDialog.setShowDate(year, month, day);
            } else {
                mEditBirthdayDialog.initData();
            }
            mEditBirthdayDialog.show();
        }
    }

    public class BirthdayModel extends FeedModel {
        private UserInfoModel.UserBean mBirthdayBean;

        public BirthdayModel(int type) {
            super(type);
        }
    }
}
