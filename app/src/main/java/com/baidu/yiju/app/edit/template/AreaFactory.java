/*
 * Builds the feed row for editing the user's area. createModel wraps the parsed UserBean in an
 * AreaModel. The holder shows the bean's value or a "please pick" prompt. A tap either toasts the
 * non-editable message or launches UserinfoEditCityActivity. When the result reaches
 * onActivityResult, the holder sends the chosen city id through UserInfoEditAction.editUserInfo.
 * On success it shows "province-city" text and fires the edit-success event.
 */
package com.baidu.yiju.app.edit.template;

import android.app.Activity;
import android.content.Intent;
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
import com.baidu.yiju.app.edit.UserinfoEditCityActivity;
import com.baidu.yiju.utils.Utils;

import common.ui.widget.MyImageView;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AreaFactory extends FeedTemplateFactory {
    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // The view is inflated without a parent, so it gets no layout params here; the holder
        // constructor sets RecyclerView params explicitly.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_user_info, null);
        return new AreaHolder(root);
    }

    @Override
    public FeedModel createModel(Object obj) throws JSONException {
        AreaModel areaModel = new AreaModel(UserInfoEditStyle.AREA);
        // The cast assumes the feed passes a JSONObject for this style.
        areaModel.mBean = UserInfoParser.createUserbean((JSONObject) obj);
        return areaModel;
    }

    public class AreaHolder extends UserInfoHolder implements View.OnClickListener, UserInfoEditAction.HolderListener {

        private UserInfoEditAction mAction;
        private TextView mAreaView;
        private TextView mLabelView;
        private MyImageView mArrowView;
        private AreaModel mModel;

        public AreaHolder(View itemView) {
            super(itemView);
            // The constructor uses the enclosing factory's feed action at once, so it must already
            // be a non-null UserInfoEditAction when createViewHolder runs.
            mAction = (UserInfoEditAction) AreaFactory.this.getFeedAction();
            mAreaView = (TextView) mRoot.findViewById(R.id.edit_item_content);
            mLabelView = (TextView) mRoot.findViewById(R.id.edit_item_label);
            mArrowView = (MyImageView) mRoot.findViewById(R.id.edit_item_arrow);

            mArrowView.setVisibility(View.VISIBLE);
            mLabelView.setText(mAction.getContext().getString(R.string.user_local));
            mRoot.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mRoot.setOnClickListener(this);
            // Registers as a HolderListener on the action, which gives it the onActivityResult,
            // onEditSuccess and onNotifyUid callbacks.
            mAction.addHolderListener(this);
        }

        @Override
        public void bind(FeedModel obj) {
            mModel = (AreaModel) obj;
            // A missing bean or an empty value both fall back to the pick-please prompt.
            if (mModel.mBean != null && !TextUtils.isEmpty(mModel.mBean.getmValue())) {
                mAreaView.setText(mModel.mBean.getmValue());
            } else {
                mAreaView.setText(mAction.getContext().getString(R.string.pick_please));
            }
        }

        @Override
        public void onClick(View v) {
            if(Utils.isFastDoubleClick()){
                return;
            }
            if (v == mRoot) {
                // An editable flag of 0 locks the field and shows the server-supplied message; a
                // null bean is treated as editable and opens the picker.
                if (mModel.mBean != null && mModel.mBean.getmEditable() == 0) {
                    MToast.showToastMessage(mModel.mBean.getmNoneditable());
                } else {
                    Intent intent = new Intent(mAction.getContext(), UserinfoEditCityActivity.class);
                    // The context is an activity, so the picker's result comes back with
                    // EDITCITY_REQUESTCODE and is matched in onActivityResult below.
                    mAction.getContext().startActivityForResult(intent, UserinfoEditCityActivity.EDITCITY_REQUESTCODE);
                }
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only this request code, RESULT_OK and non-null data lead to a request; a cancelled
            // picker changes nothing.
            if (requestCode == UserinfoEditCityActivity.EDITCITY_REQUESTCODE) {
                if(resultCode == Activity.RESULT_OK){
                    if(data != null){
                        postEditAreaRequest(data);
                    }
                }
            }
        }

        private void postEditAreaRequest(Intent data) {
            final UserInfoModel.LocalBean province = (UserInfoModel.LocalBean) data.getSerializableExtra(UserinfoEditCityActivity.FG_TAG_PROVINCE);
            UserInfoModel.LocalBean city = (UserInfoModel.LocalBean) data.getSerializableExtra(UserinfoEditCityActivity.FG_TAG_CITY);

            // The display text joins the two names with a hyphen, e.g. province "Guangdong" and
            // city "Shenzhen" give "Guangdong-Shenzhen".
            final String mEditNewLocal = province.getLocalName() + "-" + city.getLocalName();

            List<Pair<String, String>> kv = new LinkedList<>();
            // Only the city id is sent under "city"; the province name is used only for the
            // displayed text.
            kv.add(Pair.create("city", city.getLocalId()));
            mAction.editUserInfo(kv, new UserInfoManager.IEditUserInfoCallback() {
                @Override
                public void onSuccess(String msg) {
                    // The label is updated even when the bean is null; the bean is written only
                    // when present, so a later bind shows the new value.
                    if(mModel.mBean != null){
                        mModel.mBean.setmValue(mEditNewLocal);
                    }
                    mAreaView.setText(mEditNewLocal);
                    mAction.sendEditSuccessEvent();
                }

                @Override
                public void onFail(String err, int retCode) {
                    MToast.showToastMessage(err);
                }
            });
        }

        @Override
        public void onEditSuccess() {

        }

        @Override
        public void onNotifyUid(String uid) {

        }
    }

    public class AreaModel extends FeedModel {
        private UserInfoModel.UserBean mBean;

        public AreaModel(int type) {
            super(type);
        }
    }
}
