/*
 * Shows the avatars of selected friends in a RecyclerView, one avatar per entry, with no click
 * handling.
 */
package com.baidu.yiju.app.feature.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;

import common.ui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

public class SelectedFriendAdapter extends RecyclerView.Adapter<SelectedFriendAdapter.SelectedFriendHolder> {

    /**
     * Starts empty and is then replaced by reference in setDatas. A null list yields zero rows.
     */
    private List<FriendsEntity> mDatas;

    public SelectedFriendAdapter() {
        mDatas = new ArrayList<>();
    }

    /**
     * Shares the caller's list, so the caller must call setDatas again after changing it to keep
     * the count and the rows in step.
     */
    public void setDatas(List<FriendsEntity> data) {
        mDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public SelectedFriendHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SelectedFriendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(SelectedFriendHolder holder, final int position) {
        // Entries must not be null, since head_img is read without a check.
        final FriendsEntity data = mDatas.get(position);
        holder.selectedAvatar.setAvatar(data.head_img);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class SelectedFriendHolder extends RecyclerView.ViewHolder {
        private AvatarView selectedAvatar;
        public SelectedFriendHolder(View itemView) {
            super(itemView);

            selectedAvatar = itemView.findViewById(R.id.item_avatar_selected);
        }
    }
}
