/*
 * Turns a JSON object describing a recommended player into a feed item and shows it as a row with
 * an avatar, name, level badge, gender icon, reason and add-friend button. The feed container
 * calls createModel to wrap the parsed entity in a private model tagged with the recommend style,
 * and calls createViewHolder to inflate the row. bind then casts the model back and fills the
 * views. Tapping the row opens the entity's command scheme; tapping the button dims it, shows a
 * toast, sends a friend request through FriendsManager and logs the clicks.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.RecommendGameFriendEntity;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;
import com.baidu.yiju.app.feature.news.template.RecommendGameFriendStyle;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;

import common.ui.widget.AvatarView;

import org.json.JSONObject;

public class RecommendGameFriendFactory extends FeedTemplateFactory {

    /**
     * The data must be a JSONObject; any other type fails the cast, and the exception propagates
     * to the container.
     */
    @Override
    public FeedModel createModel(Object data) throws Exception {
        RecommendGameFriendModel model = new RecommendGameFriendModel();
        model.loadFromJson((JSONObject) data);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // Inflating with the parent but with attachToRoot set to false gives the row layout params
        // from the list without adding it to the parent here.
        return new RecommendGameViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_recommend_game_friend, parent, false));
    }

    public class RecommendGameViewHolder extends FeedViewHolder {

        AvatarView mAvatarView;
        TextView mNameView;
        SimpleDraweeView mTagView;
        ImageView mGenderView;
        TextView mReasonView;
        Button mAddFriendView;

        public RecommendGameViewHolder(View itemView) {
            super(itemView);
            mAvatarView = (AvatarView) itemView.findViewById(R.id.view_recommend_friend_head);
            mNameView = (TextView) itemView.findViewById(R.id.tv_recommend_friend_name);
            mTagView = (SimpleDraweeView) itemView.findViewById(R.id.view_recommend_friend_tag);
            mGenderView = (ImageView) itemView.findViewById(R.id.img_recommend_friend_gender);
            mReasonView = (TextView) itemView.findViewById(R.id.tv_recommend_friend_reason);
            mAddFriendView = (Button) itemView.findViewById(R.id.btn_recommend_add_friend);
        }

        @Override
        public void bind(FeedModel model) {
            // The cast assumes this holder only receives models made by createModel above. A null
            // entity leaves the views as the previous bind left them.
            RecommendGameFriendModel settingModel = (RecommendGameFriendModel) model;
            final RecommendGameFriendEntity entity = settingModel.mRecommendGameFriendEntity;

            if (entity != null) {
                mAvatarView.setAvatar(entity.headimg);
                mNameView.setText(entity.nickname);
                // Holders are reused, so each optional view has its visibility set in both
                // directions; otherwise a badge or reason hidden for one row would stay hidden for
                // the next.
                if (TextUtils.isEmpty(entity.platformlevelpic)) {
                    mTagView.setVisibility(View.GONE);
                } else {
                    mTagView.setVisibility(View.VISIBLE);
                    mTagView.setImageURI(entity.platformlevelpic);
                }
                // Any positive gender value shows the male icon; zero or a negative value shows
                // the female one.
                mGenderView.setImageResource(entity.gender > 0 ? R.drawable.icon_index_male : R
                        .drawable.icon_index_female);
                if (TextUtils.isEmpty(entity.reason)) {
                    mReasonView.setVisibility(View.GONE);
                } else {
                    mReasonView.setVisibility(View.VISIBLE);
                    mReasonView.setText(entity.reason);
                }
                // Clears the dimming that an earlier click left on this reused button, so a newly
                // bound row starts fully opaque.
                mAddFriendView.setAlpha(1f);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SchemeBuilder(entity.cmd).go(v.getContext());
                        Logger.Companion.sendNewsUbcLog("click", "recommenduser_clk", "recommendfriend","2742", "");
                    }
                });

                mAddFriendView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Rapid repeat taps are dropped before logging or sending, so one burst of
                        // taps yields a single request.
                        if (Utils.isFastDoubleClick()) {
                            return;
                        }
                        Logger.Companion.sendNewsUbcLog("click", "recommendaddfriend_clk", "recommendfriend","2742", "");
                        // The button is dimmed right away, before the request result is known, and
                        // both callbacks below leave it dimmed.
                        mAddFriendView.setAlpha(0.3f);
                        MToast.showToastMessage(R.string.add_friend_request);
                        FriendsManager.addFriend(entity.ext,new FriendsManager.OnAddFriendListener() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onFail() {

                            }
                        });
                        Logger.Companion.sendNewsUbcLog("click", "msg_add_clk", "message","2742", "meet");
                    }
                });
            }
        }
    }

    /**
     * Holds the parsed entity between createModel and bind; the style constant passed to the
     * superclass ties this model to this factory's view holder.
     */
    private class RecommendGameFriendModel extends FeedModel {

        RecommendGameFriendEntity mRecommendGameFriendEntity;

        public RecommendGameFriendModel() {
            super(RecommendGameFriendStyle.ITEM_RECOMMEND_CONTENT);
        }

        public void loadFromJson(JSONObject data) {
            mRecommendGameFriendEntity = RecommendGameFriendEntity.parseData(data);
        }
    }

}
