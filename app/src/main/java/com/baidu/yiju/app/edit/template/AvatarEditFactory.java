/*
 * Builds the avatar row of the user-info edit feed. createModel wraps the parsed UserBean when the
 * input is non-null. The static holder gets the edit action and the isRegister flag through its
 * constructor. A tap logs a click, then either toasts the non-editable message or opens
 * ImageShowActivity with the current avatar URL. A RESULT_OK result with request code 1001 puts
 * the returned "url" extra into the avatar view.
 */
package com.baidu.yiju.app.edit.template;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.edit.ImageShowActivity;
import com.baidu.yiju.app.edit.UserInfoEditAction;
import com.baidu.yiju.app.edit.UserInfoEditActivity;
import com.baidu.yiju.app.edit.UserInfoEditStyle;
import com.baidu.yiju.app.edit.UserInfoHolder;
import com.baidu.yiju.app.edit.UserInfoModel;
import com.baidu.yiju.app.edit.UserInfoParser;
import com.baidu.yiju.log.MineLogger;
import com.baidu.yiju.utils.Utils;

import common.ui.widget.AvatarView;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarEditFactory extends FeedTemplateFactory {
    private boolean isRegister;
    /**
     * isRegister is passed on to every holder, which uses it to pick the log sub-page.
     */
    public AvatarEditFactory(boolean isRegister){
        this.isRegister=isRegister;
    }


    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // Unlike the other row factories, this one inflates with the parent and attachToRoot
        // false, so the root keeps layout params from the XML.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_user_edit_avatar, parent, false);
        return new UserAvatarHolder(root, (UserInfoEditAction) getFeedAction(),isRegister);
    }

    @Override
    public FeedModel createModel(Object obj) throws JSONException {
        UserAvatarModel userAvatarModel = new UserAvatarModel(UserInfoEditStyle.AVATAR);
        // A null input leaves mBean null; bind then leaves the avatar unchanged, and a click only
        // sends the log.
        if (obj != null) {
            userAvatarModel.mBean = UserInfoParser.createUserbean((JSONObject) obj);
        }
        return userAvatarModel;
    }

    public static class UserAvatarModel extends FeedModel {
        private UserInfoModel.UserBean mBean;

        public UserAvatarModel(int type) {
            super(type);
        }
    }

    public static class UserAvatarHolder extends UserInfoHolder implements View.OnClickListener, UserInfoEditAction.HolderListener {
        private UserAvatarModel mModel;
        private AvatarView mAvatar;
        private boolean isRegister;

        private UserInfoEditAction mFeedAction;

        public UserAvatarHolder(View itemView, UserInfoEditAction action,boolean isRegister) {
            super(itemView);
            mFeedAction = action;
            mAvatar = (AvatarView) mRoot.findViewById(R.id.avatar_edit);
            this.isRegister=isRegister;
            mAvatar.showAvatarStroke();
            mRoot.setOnClickListener(this);
            // Registers as a HolderListener on the action, which is how onActivityResult and the
            // other callbacks reach this holder.
            action.addHolderListener(this);
        }

        @Override
        public void bind(FeedModel obj) {
            mModel = (UserAvatarModel) obj;
            // When the value is empty, no placeholder is set and the view keeps what it already
            // shows.
            if (mModel.mBean != null && !TextUtils.isEmpty(mModel.mBean.getmValue())) {
                mAvatar.setAvatar(mModel.mBean.getmValue());
            }

        }

        @Override
        public void onClick(View v) {
            if (v == mRoot) {
                if(Utils.isFastDoubleClick()){
                    return;
                }
                // The click log is sent before the editable check, so it is recorded even when
                // editing is refused.
                MineLogger.INSTANCE.sendClickExtUbcLog("headicon_chg", "edit_info", UserInfoEditActivity.getUbcSubPage(isRegister));
                // An editable flag of 0 means locked; with a null bean neither branch runs and
                // nothing opens.
                if (mModel.mBean != null && mModel.mBean.getmEditable() == 0) {
                    MToast.showToastMessage(mModel.mBean.getmNoneditable());
                }else if (mModel.mBean != null) {
                    ImageShowActivity.start(mFeedAction.getContext(), mModel.mBean.getmValue(), mFeedAction.getContext().mUserType, true);
                }

            }

        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

            // Only request code 1001 is handled, and any result other than RESULT_OK is ignored.
            if (requestCode == 1001) {
                if(resultCode != Activity.RESULT_OK){
                    return;
                }
                if(data != null){
                    String avatar = data.getStringExtra("url");
                    // Only the view changes here; mBean keeps its earlier value.
                    mAvatar.setAvatar(avatar);
                }
            }
        }

        @Override
        public void onEditSuccess() {

        }

        @Override
        public void onNotifyUid(String uid) {

        }

    }
}
