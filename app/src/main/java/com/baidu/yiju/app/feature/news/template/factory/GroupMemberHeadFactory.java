/*
 * Fills one row with a user's avatar, name and an add-friend button, from JSON parsed into a
 * GroupMemberUserInfo. createModel wraps the parsed entity in a GroupMemberHeadModel, and
 * createViewHolder inflates layout_group_member_header into a GroupMemberHeadHolder. The holder's
 * bind reads that entity, shows the add button only for someone who is neither the current user
 * nor already a friend, and opens the profile screen on an avatar tap. A successful add writes
 * into the same entity and asks the feed to rebind the row.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.my.ProfileActivity;
import com.baidu.yiju.app.feature.news.entity.GroupMemberUserInfo;
import com.baidu.yiju.app.feature.news.template.GroupMemberStyle;
import com.baidu.yiju.app.widget.view.AddFriendView;

import common.ui.widget.AvatarView;

import org.json.JSONObject;

public class GroupMemberHeadFactory extends FeedTemplateFactory {
    @Override
    public FeedModel createModel(Object data) throws Exception {
        GroupMemberHeadModel model = new GroupMemberHeadModel();
        model.loadFromJson((JSONObject) data);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // With a null parent, the layout root's layout_* attributes are not resolved against the
        // RecyclerView.
        GroupMemberHeadHolder holder = new GroupMemberHeadHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_group_member_header, null));
        return holder;
    }

    public class GroupMemberHeadModel extends FeedModel {
        /**
         * bind returns early when this is null, so a recycled holder keeps whatever it showed
         * before.
         */
        private GroupMemberUserInfo mEntity;

        public GroupMemberHeadModel() {
            super(GroupMemberStyle.ITEM_GROUP_MEMBER_HEAD);
        }

        public void loadFromJson(JSONObject obj) {
            mEntity = GroupMemberUserInfo.parseData(obj);
        }
    }

    public class GroupMemberHeadHolder extends FeedViewHolder {
        AvatarView avatar_master_head;
        RelativeLayout rl_group_master;

        TextView text_group_master_name;
        TextView text_group_master_title;
        TextView tv_group_master;
        AddFriendView view_group_member_add_friend;

        public GroupMemberHeadHolder(View itemView) {
            super(itemView);
            rl_group_master = (RelativeLayout) itemView.findViewById(R.id.rl_group_master);
            avatar_master_head = (AvatarView) itemView.findViewById(R.id.avatar_master_head);
            view_group_member_add_friend = (AddFriendView) itemView.findViewById(R.id.view_group_member_add_friend);
            //设置添加好友bg
            view_group_member_add_friend.setButtonBgResId(R.drawable.bg_group_add_friend,
                    R.drawable.search_send_msg_bg);
            text_group_master_name = (TextView) itemView.findViewById(R.id.text_group_master_name);
            text_group_master_title = (TextView) itemView.findViewById(R.id.text_group_master_title);
            // The title and label are made visible once here, and bind never changes them.
            text_group_master_title.setVisibility(View.VISIBLE);
            tv_group_master = (TextView) itemView.findViewById(R.id.tv_group_master);
            tv_group_master.setVisibility(View.VISIBLE);
        }

        @Override
        public void bind(FeedModel model) {
            final GroupMemberHeadModel mModel = (GroupMemberHeadModel) model;

            if (mModel.mEntity == null) {
                return;
            }

            avatar_master_head.setAvatar(mModel.mEntity.head_img);
            text_group_master_name.setText(mModel.mEntity.nick_name);
            // Example: is_self 0 and is_friend 0 show the button; either flag at 1 hides it.
            if (mModel.mEntity.is_self != 1 && mModel.mEntity.is_friend != 1) {
                view_group_member_add_friend.setVisibility(View.VISIBLE);
                // Inside this branch is_friend is never 1, so the second argument is always false.
                view_group_member_add_friend.setAddFriendBtn(mModel.mEntity.disableAdd, mModel.mEntity.is_friend == 1,
                        mModel.mEntity.nick_name, mModel.mEntity.uk, mModel.mEntity.ext,
                        new AddFriendView.OnAddFriendCallBack() {
                            @Override
                            public void onAddSuccess() {
                                // The marker goes into the shared entity, so the rebind triggered
                                // next passes it to setAddFriendBtn as disableAdd.
                                mModel.mEntity.disableAdd = -100;
                                getFeedAction().notifyItemChanged(getAdapterPosition());
                            }

                            @Override
                            public void onAddFail() {

                            }
                        });
            } else {
                // INVISIBLE rather than GONE keeps the button's space, so the name does not shift
                // between rows.
                view_group_member_add_friend.setVisibility(View.INVISIBLE);
            }

            // A new listener on each bind captures the current model, so a recycled holder opens
            // the right profile.
            avatar_master_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // This builds a string like {"uk":…,"user_type":"ugc"} for
                        // ProfileActivity; any exception from put or start is swallowed, and the
                        // tap then does nothing.
                        JSONObject object = new JSONObject();
                        object.put("uk", mModel.mEntity.uk);
                        object.put("user_type", "ugc");
                        ProfileActivity.start(view.getContext(), object.toString());
                    } catch (Exception e) {
                    }
                }
            });
        }

    }
}
