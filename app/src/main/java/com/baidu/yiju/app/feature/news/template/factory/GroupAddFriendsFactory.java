/*
 * Builds the friend rows of a feed list where the user picks friends to add to a group.
 * createModel parses each JSON object into a FriendsEntity, and the holder draws it with one of
 * three icons. Friends found in the supplied member list get a fixed icon and ignore taps. Taps on
 * other rows toggle the entity's isSelected flag and keep two factory-wide lists in step: the
 * chosen uk values and the chosen entities. Every holder from this factory shares those lists, and
 * after each toggle the listener receives both.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.imsdk.group.GroupMember;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;
import com.baidu.yiju.app.feature.news.template.GroupAddFriendsStyle;

import common.ui.widget.AvatarView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupAddFriendsFactory extends FeedTemplateFactory {
    private String mGroupId;
    /**
     * Members already in the group, replaced by the constructor argument; a null or empty list
     * marks no row as a member.
     */
    private ArrayList<GroupMember> mGroupMemberArrayList = new ArrayList<>();
    private OnSelectFriendItemListener mSelectFriendItemListener;
    /**
     * Encoded uk values of the friends chosen so far, in the same order as
     * mSelectFriendsEntityList; the listener gets these list objects themselves, so it sees later
     * changes.
     */
    private List<String> mUidList = new ArrayList<>();
    private List<FriendsEntity> mSelectFriendsEntityList = new ArrayList<>();

    public GroupAddFriendsFactory(String groupId, ArrayList<GroupMember> groupMembers,
                                  OnSelectFriendItemListener selectFriendItemListener) {
        super();
        mGroupId = groupId;
        mGroupMemberArrayList = groupMembers;
        mSelectFriendItemListener = selectFriendItemListener;
    }

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        GroupAddFriendsModel model = new GroupAddFriendsModel();
        model.loadFromJson((JSONObject) rawData);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new GroupAddFriendsHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_group_add_friends, parent, false));
    }

    /**
     * viewholder
     */
    public class GroupAddFriendsHolder extends FeedViewHolder {
        private AvatarView avatarView;
        private TextView friendNameTextView;
        private ImageView selectFriendImageView;

        public GroupAddFriendsHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.friend_avatar);
            friendNameTextView = itemView.findViewById(R.id.friend_name);
            selectFriendImageView = itemView.findViewById(R.id.image_select_friend);
        }

        @Override
        public void bind(FeedModel model) {
            final FriendsEntity friendsEntity = ((GroupAddFriendsModel) model).mEntity;
            if (friendsEntity != null) {
                avatarView.setAvatar(friendsEntity.head_img);
                friendNameTextView.setText(friendsEntity.nick_name);

                // Member ids are plain values, so the encoded uk is decrypted first and then
                // compared as a string against each member's getBduid().
                String uid = SocialEncodeUtils.getSocialDecrypt(friendsEntity.uk, "baiduuid_");
                // The icon first follows the entity's own flag, so a rebound row keeps its last
                // tap state; the member loop below may replace it.
                selectFriendImageView.setImageResource(friendsEntity.isSelected
                        ? R.drawable.icon_selected_friend : R.drawable.icon_no_select_friend);
                if (mGroupMemberArrayList != null && mGroupMemberArrayList.size() > 0) {
                    for (int i = 0; i < mGroupMemberArrayList.size(); i++) {
                        GroupMember groupMember = mGroupMemberArrayList.get(i);
                        // A match overrides the selection icon and marks the entity, which makes
                        // the click handler return at once; e.g. decrypted uid "123" matches a
                        // member whose getBduid() is 123.
                        if (uid.equals(String.valueOf(groupMember.getBduid()))) {
                            selectFriendImageView.setImageResource(R.drawable.icon_already_selected_friend);
                            friendsEntity.isGroupMember = true;
                        }
                    }
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (friendsEntity.isGroupMember) {
                            return;
                        }

                        // Deselect: the entry equal to this entity's uk is removed from both
                        // lists, then the flag and icon are cleared.
                        if (friendsEntity.isSelected) {
                            if (mUidList != null && mUidList.size() > 0) {
                                for (int i = 0; i < mUidList.size(); i++) {
                                    if (friendsEntity.uk.equals(mUidList.get(i))) {
                                        mUidList.remove(mUidList.get(i));
                                        mSelectFriendsEntityList.remove(friendsEntity);
                                    }
                                }
                            }
                            friendsEntity.isSelected = false;
                            selectFriendImageView.setImageResource(R.drawable.icon_no_select_friend);
                        } else {
                            // Select: the uk and the entity are appended together, so the two
                            // lists stay the same length.
                            mUidList.add(friendsEntity.uk);
                            mSelectFriendsEntityList.add(friendsEntity);
                            friendsEntity.isSelected = true;
                            selectFriendImageView.setImageResource(R.drawable.icon_selected_friend);
                        }
                        // Runs after both deselect and select; e.g. picking a third friend passes
                        // two lists of size 3.
                        if (mSelectFriendItemListener != null) {
                            mSelectFriendItemListener.onSelect(mUidList, mSelectFriendsEntityList);
                        }
                    }
                });
            }
        }
    }

    /**
     * Model
     */
    private static class GroupAddFriendsModel extends FeedModel {
        public FriendsEntity mEntity;

        public GroupAddFriendsModel() {
            super(GroupAddFriendsStyle.ITEM_FRIENDS);
        }

        /**
         * createModel casts rawData to JSONObject first, so any other raw type throws
         * ClassCastException out of createModel.
         */
        public void loadFromJson(JSONObject rawData) {
            mEntity = FriendsEntity.parseData(rawData);
        }
    }

    /**
     * select friend callback
     */
    public interface OnSelectFriendItemListener {
        /**
         * Receives the factory's shared lists after each toggle; taps on group members never reach
         * it.
         */
        void onSelect(List<String> uids, List<FriendsEntity> friendsEntityList);
    }
}
