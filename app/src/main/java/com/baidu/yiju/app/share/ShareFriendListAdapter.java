/*
 * Shows each friend entry as an avatar-and-name row in a RecyclerView and passes taps back through
 * the listener set by ShareFriendDataManager. The list is held by reference, so the owner can
 * change it and then call notifyDataSetChanged. The entry whose ext equals MORE is drawn with a
 * fixed icon and the all-friends label instead of a user's image and nick name.
 */
package com.baidu.yiju.app.share;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;
import com.baidu.yiju.utils.ListUtils;

import common.ui.widget.AvatarView;

import java.util.List;

/**
 * @description: 分享好友列表适配器
 */
public class ShareFriendListAdapter extends RecyclerView.Adapter<ShareFriendListAdapter.ShareFriendListHolder> {

    private List<FriendsEntity> mFriendsEntityList;
    private ShareFriendDataManager.OnItemClickListener mItemClickListener;

    /**
     * Marker placed in ext; both this adapter and ShareFriendDataManager compare against it to
     * pick the more-friends action.
     */
    public static final String MORE = "more";

    public void setFriendsEntityList(List<FriendsEntity> friendsEntityList) {
        mFriendsEntityList = friendsEntityList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ShareFriendDataManager.OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    public ShareFriendListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_friend_list, parent, false);
        return new ShareFriendListHolder(view);
    }

    @Override
    public void onBindViewHolder(ShareFriendListHolder holder, int position) {
        final FriendsEntity friendsEntity = ListUtils.getItem(mFriendsEntityList, position);
        // When no item is returned, the row keeps its previous content and click listener.
        if (friendsEntity == null) {
            return;
        }
        if (TextUtils.equals(MORE, friendsEntity.ext)) {
            holder.avatarView.setAvatar(R.drawable.icon_more_friend);
            holder.friendNameTextView.setText(R.string.all_friends);
        } else {
            holder.avatarView.setAvatar(friendsEntity.head_img);
            holder.friendNameTextView.setText(friendsEntity.nick_name);
        }

        // A fresh listener on each bind captures the current entity, so a recycled row never
        // reports the item it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(friendsEntity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return ListUtils.getCount(mFriendsEntityList);
    }

    class ShareFriendListHolder extends RecyclerView.ViewHolder {

        private AvatarView avatarView;
        private TextView friendNameTextView;

        public ShareFriendListHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.friend_avatar);
            friendNameTextView = itemView.findViewById(R.id.friend_name);
        }
    }
}
