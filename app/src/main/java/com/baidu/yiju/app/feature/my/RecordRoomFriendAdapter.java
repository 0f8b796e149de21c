/*
 * Shows one record's players as rows, each with a host label, name, avatar, gender icon and
 * add-friend control. The owning row fills the adapter through setDatas and may switch it to
 * add-all mode through isAddAllFriend. Both methods call notifyDataSetChanged, so every visible
 * row rebinds. onBindViewHolder combines the mode with the player at each position to decide what
 * the add-friend control shows.
 */
package com.baidu.yiju.app.feature.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.my.model.RecordPlayerEntity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.widget.view.AddFriendView;

import common.ui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows for one record's players, each with an add-friend control.
 */
public class RecordRoomFriendAdapter extends RecyclerView.Adapter<RecordRoomFriendAdapter.RecordRoomFriendHolder> {

    /**
     * Initialized here and never reassigned in this class, so the null checks in setDatas and
     * getItemCount always pass.
     */
    private List<RecordPlayerEntity> mDatas = new ArrayList<>();

    /**
     * Starts false. The record row makes a new adapter on each bind, so the mode goes back to
     * false whenever that row is bound again.
     */
    private boolean mIsAddAllFriend;

    public RecordRoomFriendAdapter() {

    }

    /**
     * Copies into the adapter's own list, so the caller may reuse its list afterwards. datas must
     * not be null.
     */
    public void setDatas(List<RecordPlayerEntity> datas) {
        if (mDatas != null) {
            mDatas.clear();
            mDatas.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /**
     * Switches add-all mode and rebinds every row.
     */
    public void isAddAllFriend(boolean isAddAllFriend) {
        mIsAddAllFriend = isAddAllFriend;
        notifyDataSetChanged();
    }

    @Override
    public RecordRoomFriendHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RecordRoomFriendHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_record_room_friend, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecordRoomFriendHolder holder, int position) {
        // A null entry skips every step below, so that row keeps whatever its views showed from
        // their previous binding.
        final RecordPlayerEntity entity = mDatas.get(position);
        if (entity != null) {
            // The host label is shown only when is_host is 1. It is removed from the layout
            // otherwise.
            if (entity.is_host == 1) {
                holder.roomOwnerTextView.setVisibility(View.VISIBLE);
            } else {
                holder.roomOwnerTextView.setVisibility(View.GONE);
            }
            holder.nameTextView.setText(entity.nick_name);
            holder.avatarView.setAvatar(entity.head_img);
            // Gender 0 shows female and 1 shows male. Any other value hides the icon but keeps its
            // space.
            if (entity.gender == 0) {
                holder.genderImageView.setVisibility(View.VISIBLE);
                holder.genderImageView.setImageResource(R.drawable.icon_index_female);
            } else if (entity.gender == 1) {
                holder.genderImageView.setVisibility(View.VISIBLE);
                holder.genderImageView.setImageResource(R.drawable.icon_index_male);
            } else {
                holder.genderImageView.setVisibility(View.INVISIBLE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap opens the player's ucenter_cmd scheme.
                    new SchemeBuilder(entity.ucenter_cmd)
                            .go(v.getContext());
                }
            });
            // The player's own row hides the control but keeps its space, unlike the host label,
            // which is removed entirely.
            if (entity.is_self == 1) {
                holder.addFriendView.setVisibility(View.INVISIBLE);
            } else {
                holder.addFriendView.setVisibility(View.VISIBLE);
            }

            // type is is_self, except in add-all mode, where a player who is neither self nor a
            // friend gets -100.
            int type = entity.is_self;
            // For example, in add-all mode a stranger with is_self 0 and is_friend 0 gets -100. A
            // friend keeps type 0, and friendship is passed separately as true.
            if (mIsAddAllFriend && entity.is_self != 1 && entity.is_friend != 1) {
                type = -100;
            }

            // The control receives the type, the friendship flag and the player's name, uk and
            // ext, and uses them to decide its own state.
            holder.addFriendView.setAddFriendBtn(type, entity.is_friend == 1,
                    entity.nick_name, entity.uk, entity.ext, new AddFriendView.OnAddFriendCallBack() {
                        @Override
                        public void onAddSuccess() {
                        }

                        @Override
                        public void onAddFail() {
                        }
                    });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list. mDatas is never null in this class.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Holds the row's views, each looked up once when the holder is created and reused on every
     * bind.
     */
    public class RecordRoomFriendHolder extends RecyclerView.ViewHolder {

        AvatarView avatarView;

        AddFriendView addFriendView;

        RelativeLayout headRl;

        ImageView genderImageView;

        TextView nameTextView;

        TextView roomOwnerTextView;

        public RecordRoomFriendHolder(View itemView) {
            super(itemView);
            headRl = itemView.findViewById(R.id.rl_meet_friend_head);
            avatarView = itemView.findViewById(R.id.avatar_meet_friend);
            roomOwnerTextView = itemView.findViewById(R.id.text_meet_friend_room_owner);
            nameTextView = itemView.findViewById(R.id.text_meet_friend_name);
            genderImageView = itemView.findViewById(R.id.img_meet_friend_gender);
            addFriendView = itemView.findViewById(R.id.view_meet_add_friend);
            // Both button backgrounds are set once per holder, not on each bind.
            addFriendView.setButtonBgResId(R.drawable.bg_meet_add_firend,R.drawable.search_send_msg_bg);
        }
    }
}
