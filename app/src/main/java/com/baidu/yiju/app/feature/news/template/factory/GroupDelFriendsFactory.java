package com.baidu.yiju.app.feature.news.template.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.android.imsdk.group.BIMGroupManager;
import com.baidu.android.imsdk.group.BIMValueCallBack;
import com.baidu.hao123.framework.widget.MToast;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.searchbox.SocialEncodeUtils;
import com.baidu.yiju.R;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;
import com.baidu.yiju.app.feature.news.template.GroupDelFriendsStyle;

import common.ui.widget.AvatarView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Rows for removing members from the group given at construction. Reuses the add-friends row
 * layout, and a tap asks for removal at once, with no selection step; a removed member's row
 * leaves the list, a refused removal shows the returned message.
 */
public class GroupDelFriendsFactory extends FeedTemplateFactory {
    private String mGroupId;


    /**
     * groupId is the target of every removal requested through this factory's rows.
     */
    public GroupDelFriendsFactory(String groupId) {
        super();
        mGroupId = groupId;
    }

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        GroupDelFriendsModel model = new GroupDelFriendsModel();
        model.loadFromJson((JSONObject) rawData);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new GroupDelFriendsHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_group_add_friends, parent, false));
    }

    /**
     * viewholder
     */
    public class GroupDelFriendsHolder extends FeedViewHolder {
        private AvatarView avatarView;
        private TextView friendNameTextView;
        private ImageView selectFriendImageView;

        public GroupDelFriendsHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.friend_avatar);
            friendNameTextView = itemView.findViewById(R.id.friend_name);
            selectFriendImageView = itemView.findViewById(R.id.image_select_friend);
        }

        @Override
        public void bind(FeedModel model) {
            final FriendsEntity friendsEntity = ((GroupDelFriendsModel) model).mEntity;
            if (friendsEntity != null) {
                avatarView.setAvatar(friendsEntity.head_img);
                friendNameTextView.setText(friendsEntity.nick_name);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Decrypted at click time with the same "baiduuid_" prefix the add flow
                        // uses, giving the id string passed to delGroupMember.
                        String delBduid = SocialEncodeUtils.getSocialDecrypt(friendsEntity.uk, "baiduuid_");
                        delMember(delBduid, GroupDelFriendsHolder.this);
                    }
                });
            }
        }
    }

    /**
     * Model
     */
    private static class GroupDelFriendsModel extends FeedModel {
        public FriendsEntity mEntity;

        public GroupDelFriendsModel() {
            super(GroupDelFriendsStyle.ITEM_FRIENDS);
        }

        public void loadFromJson(JSONObject rawData) {
           mEntity = FriendsEntity.parseData(rawData);
        }
    }

    /**
     * del group member, then take the holder's row out of the list
     */
    private void delMember(String delBduid, final FeedViewHolder holder) {
        ArrayList<String> members = new ArrayList<>();
        members.add(delBduid);

        BIMGroupManager.delGroupMember(Application.get(), mGroupId, members, new BIMValueCallBack<ArrayList<String>>() {
            @Override
            public void onResult(int bimErrorCode, String msg, ArrayList<String> value) {
                // Comes on the main thread. The row's position is read now, as rows above it may
                // have left meanwhile; a negative one (the holder shows no row now) leaves the
                // list as it is.
                int position = holder.getAdapterPosition();
                if (bimErrorCode != 0) {
                    MToast.showToastMessage(msg);
                } else if (position >= 0) {
                    getFeedAction().removeItem(position);
                }
            }
        });
    }
}
