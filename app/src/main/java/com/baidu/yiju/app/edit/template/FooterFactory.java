/*
 * Builds the footer of the user-info edit feed, which has a Complete button and a Skip button.
 * Both buttons share one click handler. A guest account gets a BindPhoneDialog and a display log
 * instead of leaving. Any other account goes home through UserInfoEditAction.go2Home. The holder
 * registers as a HolderListener so that onEditSuccess can enable the Complete button.
 */
package com.baidu.yiju.app.edit.template;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.yiju.R;
import com.baidu.yiju.app.edit.UserInfoEditAction;
import com.baidu.yiju.app.edit.UserInfoEditStyle;
import com.baidu.yiju.app.edit.UserInfoHolder;
import com.baidu.yiju.app.feature.news.ui.BindPhoneDialog;
import com.baidu.yiju.log.MineLogger;
import com.baidu.yiju.utils.Utils;

import org.json.JSONException;

public class FooterFactory extends FeedTemplateFactory {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // The view is inflated without a parent, so the holder constructor sets RecyclerView
        // layout params on the root.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_edit_user_footer, null);
        return new FooterHolder(root);
    }

    @Override
    public FeedModel createModel(Object obj) throws JSONException {
        // The input object is ignored; the footer carries no data, which is also why bind does
        // nothing.
        return new FooterModel(UserInfoEditStyle.FOOTER);
    }

    public class FooterHolder extends UserInfoHolder implements View.OnClickListener, UserInfoEditAction.HolderListener{

        private TextView mCompleteView;
        private TextView mJumpView;
        private UserInfoEditAction mAction;

        public FooterHolder(View itemView) {
            super(itemView);
            // The feed action is used in the constructor, so it must be a non-null
            // UserInfoEditAction when createViewHolder runs.
            mAction = (UserInfoEditAction) FooterFactory.this.getFeedAction();
            mCompleteView = (TextView) mRoot.findViewById(R.id.btn_edit_complete);
            mJumpView = (TextView) mRoot.findViewById(R.id.btn_edit_jump);
            mRoot.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            mCompleteView.setOnClickListener(this);
            mJumpView.setOnClickListener(this);
            mAction.addHolderListener(this);
        }

        @Override
        public void bind(FeedModel obj) {

        }

        @Override
        public void onClick(View v) {
            if (Utils.isFastDoubleClick()){
                return;
            }
            // The guest check comes first; for a guest, only the two buttons lead to the
            // bind-phone dialog, while for any other account either button goes home.
            if (SapiAccountManager.getInstance().getSession().isGuestAccount()) {
                if (v == mCompleteView || v == mJumpView) {
                    BindPhoneDialog bindPhoneDialog = new BindPhoneDialog(mAction.getContext());
                    bindPhoneDialog.show();
                    MineLogger.INSTANCE.sendUbcLog("display", "zhuanzheng_pop_show", "edit_info", "2740", null);
                }
            }else{
                mAction.go2Home();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {

        }

        @Override
        public void onEditSuccess() {
            // Enables Complete when the action reports a successful edit through this listener.
            mCompleteView.setEnabled(true);
        }

        @Override
        public void onNotifyUid(String uid) {

        }
    }

    public static class FooterModel extends FeedModel{

        public FooterModel(int type) {
            super(type);
        }
    }

}
