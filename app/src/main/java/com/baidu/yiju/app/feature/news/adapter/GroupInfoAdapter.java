/*
 * Shows a group's members as a row of avatars in a RecyclerView, where a tap opens the tapped
 * member's profile or, for an entry whose role is -1, the screen for adding people to the group.
 * setDatas must run before any bind, since it supplies both the members and the group id that the
 * add tile passes on.
 */
package com.baidu.yiju.app.feature.news.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.my.ProfileActivity;
import com.baidu.yiju.app.feature.news.entity.GroupMemberWithHeadEntity;
import com.baidu.yiju.app.feature.news.ui.GroupAddFriendActivity;

import common.ui.widget.AvatarView;

import java.util.ArrayList;

import org.json.JSONObject;

public class GroupInfoAdapter extends RecyclerView.Adapter<GroupInfoAdapter.GroupInfoHolder> {

    /**
     * setDatas copies into this list, so later changes to the caller's list do not reach the
     * adapter until setDatas is called again.
     */
    private ArrayList<GroupMemberWithHeadEntity> mGroupMembers = new ArrayList<>();

    private String mGroupId;

    /**
     * Replaces all rows at once. members must not be null, because addAll on a null list throws.
     */
    public void setDatas(ArrayList<GroupMemberWithHeadEntity> members, String groupId) {
        mGroupId = groupId;
        if(mGroupMembers != null){
            mGroupMembers.clear();
            mGroupMembers.addAll(members);
            notifyDataSetChanged();
        }
    }

    @Override
    public GroupInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GroupInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_info, parent, false));
    }

    @Override
    public void onBindViewHolder(GroupInfoHolder holder, int position) {
        final GroupMemberWithHeadEntity entity = mGroupMembers.get(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Role -1 marks the add tile, which has no profile to open and only needs
                // mGroupId.
                if(entity.mGroupMember.getRole() == -1){
                    GroupAddFriendActivity.start(v.getContext(), mGroupId);
                }else{
                    try {
                        JSONObject object = new JSONObject();
                        object.put("uk", entity.mUk);
                        object.put("user_type", "ugc");
                        ProfileActivity.start(v.getContext(), object.toString());
                    } catch (Exception e) {

                    }

                }
            }
        });
        // Both branches set the stroke because holders are reused: a row that last showed the add
        // icon would otherwise keep its stroke hidden when it later shows a real member.
        if (entity.mGroupMember.getRole() == -1) {
            holder.memberHead.hiddenAvatarStroke();
            holder.memberHead.setAvatar(R.drawable.icon_add_group_member);
        } else {
            holder.memberHead.setAvatar(entity.mHeadUrl);
            holder.memberHead.showAvatarStroke();
        }
    }

    @Override
    public int getItemCount() {
        return mGroupMembers == null ? 0 : mGroupMembers.size();
    }

    class GroupInfoHolder extends RecyclerView.ViewHolder {

        AvatarView memberHead;

        public GroupInfoHolder(View itemView) {
            super(itemView);
            memberHead = itemView.findViewById(R.id.group_member_head);
        }
    }
}
