/*
 * Lists recommended friends, each with an avatar, an optional level badge image, a name, a gender
 * icon, optional reason text and an add-friend button. Tapping the avatar opens the entity's cmd
 * scheme and logs a click. Tapping the button logs, dims and disables it, shows a toast and sends
 * a friend request through FriendsManager. Each bind enables the button again, so the dimmed state
 * lasts only until the holder is rebound.
 */
package com.baidu.yiju.app.feature.news.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.hao123.framework.widget.MToast;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.RecommendGameFriendEntity;
import com.baidu.yiju.app.feature.news.manager.FriendsManager;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.log.Logger;
import com.baidu.yiju.utils.Utils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

import common.ui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class MeetTabRecommendFriendAdapter
        extends RecyclerView.Adapter<MeetTabRecommendFriendAdapter.MeetTabRecommendFriendViewHolder> {

    /**
     * setDatas replaces this list rather than copying into it, so the adapter reads the caller's
     * list directly. A null list shows zero rows through getItemCount.
     */
    private List<RecommendGameFriendEntity> mDatas = new ArrayList<>();

    /**
     * Because the list is shared, the caller must call setDatas again after changing it, or the
     * row count and the bound rows can disagree.
     */
    public void setDatas(List<RecommendGameFriendEntity> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MeetTabRecommendFriendViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MeetTabRecommendFriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recommend_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MeetTabRecommendFriendViewHolder holder, int position) {
        final RecommendGameFriendEntity entity = mDatas.get(position);
        // A null entry leaves the recycled holder showing its previous row.
        if (entity != null) {
            holder.mAvatarView.setAvatar(entity.headimg);
            // A null or empty badge URL hides the badge. Otherwise Fresco loads the image from
            // that URI.
            if (TextUtils.isEmpty(entity.platformlevelpic)) {
                holder.mTagView.setVisibility(View.GONE);
            } else {
                holder.mTagView.setVisibility(View.VISIBLE);
                ImageRequest imageRequest = ImageRequest.fromUri(entity.platformlevelpic);
                holder.mTagView.setImageRequest(imageRequest);
            }
            holder.mNameView.setText(entity.nickname);
            // Any gender above 0 shows the male icon. Everything else, including 0 and negative
            // values, shows the female icon, unlike the three-way check in the meet-room list.
            holder.mGenderView.setImageResource(entity.gender > 0 ? R.drawable.icon_index_male : R.drawable.icon_index_female);
            // Hidden with GONE when empty, so it takes no space.
            if (TextUtils.isEmpty(entity.reason)) {
                holder.mReasonView.setVisibility(View.GONE);
            } else {
                holder.mReasonView.setVisibility(View.VISIBLE);
                holder.mReasonView.setText(entity.reason);
            }
            //头像点击
            holder.mAvatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new SchemeBuilder(entity.cmd).go(v.getContext());
                    Logger.Companion.sendNewsUbcLog("click","recommendavatar_clk","message","2742","meet");
                }
            });
            //加好友
            // A reused row drops the dimmed, disabled state a tap on another user left on it.
            holder.mAddFriendView.setAlpha(1.0f);
            holder.mAddFriendView.setEnabled(true);
            holder.mAddFriendView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Fast repeat taps are dropped before anything is logged or sent, so a
                            // quick double tap is not logged or sent twice.
                            if (Utils.isFastDoubleClick()) {
                                return;
                            }
                            Logger.Companion.sendNewsUbcLog("click", "addfriend_clk", "message", "2742", "meet");
                            //点击加好友之后
                            holder.mAddFriendView.setAlpha(0.3f);
                            holder.mAddFriendView.setEnabled(false);
                            MToast.showToastMessage(R.string.add_friend_request);
                            // The request is sent with entity.ext. The empty callbacks leave the
                            // button disabled whatever the result.
                            FriendsManager.addFriend(entity.ext, new FriendsManager.OnAddFriendListener() {
                                @Override
                                public void onSuccess() {
                                }

                                @Override
                                public void onFail() {
                                }
                            });
                            // Each accepted tap logs two click events: addfriend_clk before the
                            // request and msg_add_clk after it is started.
                            Logger.Companion.sendNewsUbcLog("click", "msg_add_clk", "message", "2742", "meet");
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class MeetTabRecommendFriendViewHolder extends RecyclerView.ViewHolder {
        AvatarView mAvatarView;
        SimpleDraweeView mTagView;
        TextView mNameView;
        ImageView mGenderView;
        TextView mReasonView;
        Button mAddFriendView;

        public MeetTabRecommendFriendViewHolder(View itemView) {
            super(itemView);
            mAvatarView = itemView.findViewById(R.id.view_meet_recommend_head);
            mTagView = itemView.findViewById(R.id.view_meet_recommend_tag);
            mNameView = itemView.findViewById(R.id.tv_meet_recommend_name);
            mGenderView = itemView.findViewById(R.id.view_meet_recommend_gender);
            mReasonView = itemView.findViewById(R.id.tv_meet_recommend_reason);
            mAddFriendView = itemView.findViewById(R.id.view_meet_recommend_add_friend);
        }
    }
}
