/*
 * Draws one group-member row from a ready GroupMemberUserInfo object passed as raw data. It reuses
 * the group-master header layout with the title and master label hidden. Binding shows the avatar
 * and nickname, shows an add-friend button only for other users who are not yet friends, and opens
 * the user's profile when the avatar is tapped. A successful add writes a marker into the model
 * and asks the feed to rebind the row, so the button is redrawn from the changed model.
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

public class GroupMemberContentFactory extends FeedTemplateFactory {

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        GroupMemberContentModel model = new GroupMemberContentModel();
        model.loadFromJson(rawData);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // No parent is passed to inflate, so the layout's root attributes are not applied as
        // layout params at inflation time.
        return new GroupMemberContentHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_group_member_header, null));
    }

    /**
     * viewholder
     */
    public class GroupMemberContentHolder extends FeedViewHolder {

        RelativeLayout rl_group_master;
        AvatarView avatar_master_head;
        AddFriendView view_group_member_add_friend;
        TextView text_group_master_name;
        TextView text_group_master_title;
        TextView tv_group_master;

        public GroupMemberContentHolder(View itemView) {
            super(itemView);
            rl_group_master = (RelativeLayout) itemView.findViewById(R.id.rl_group_master);
            avatar_master_head = (AvatarView) itemView.findViewById(R.id.avatar_master_head);
            view_group_member_add_friend = (AddFriendView) itemView.findViewById(R.id.view_group_member_add_friend);
            // The add-friend button gets its two background drawables once per holder, not on each
            // bind.
            view_group_member_add_friend.setButtonBgResId(R.drawable.bg_group_add_friend,
                    R.drawable.search_send_msg_bg);
            text_group_master_name = (TextView) itemView.findViewById(R.id.text_group_master_name);
            text_group_master_title = (TextView) itemView.findViewById(R.id.text_group_master_title);
            // These two views stay hidden for every row this holder shows, since bind never makes
            // them visible again.
            text_group_master_title.setVisibility(View.GONE);
            tv_group_master = (TextView) itemView.findViewById(R.id.tv_group_master);
            tv_group_master.setVisibility(View.GONE);
        }

        @Override
        public void bind(FeedModel model) {

            final GroupMemberContentModel mModel = (GroupMemberContentModel) model;
            GroupMemberUserInfo mEntity = mModel.mEntity;
            if (mEntity != null) {
                avatar_master_head.setAvatar(mEntity.head_img);
                text_group_master_name.setText(mEntity.nick_name);

                // 非本人且还不是好友时显示加好友按钮
                if(mEntity.is_self != 1 && mEntity.is_friend != 1){
                    view_group_member_add_friend.setVisibility(View.VISIBLE);
                    // Within this branch is_friend is never 1, so the second argument is always
                    // false; disableAdd passes the model's current value, which onAddSuccess may
                    // have changed.
                    view_group_member_add_friend.setAddFriendBtn(mEntity.disableAdd,
                            mEntity.is_friend == 1, mEntity.nick_name, mEntity.uk, mEntity.ext,
                            new AddFriendView.OnAddFriendCallBack() {

                                @Override
                                public void onAddSuccess() {

                                    // Writes -100 into the shared model rather than into the view,
                                    // then asks for a rebind at the holder's current adapter
                                    // position, so that bind passes -100 as disableAdd.
                                    mModel.mEntity.disableAdd = -100;
                                    getFeedAction().notifyItemChanged(getAdapterPosition());
                                }

                                @Override
                                public void onAddFail() {

                                }
                            });
                } else {
                    // INVISIBLE rather than GONE, so the button keeps its space in the row.
                    view_group_member_add_friend.setVisibility(View.INVISIBLE);
                }

                avatar_master_head.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Builds {"uk": <uk>, "user_type": "ugc"} and passes it as a string to
                        // ProfileActivity.start, reading the uk from the model at tap time; any
                        // exception from building or starting is caught and dropped, so a failed
                        // tap does nothing.
                        try {
                            JSONObject params = new JSONObject();
                            params.put("uk", mModel.mEntity.uk);
                            params.put("user_type", "ugc");
                            ProfileActivity.start(v.getContext(), params.toString());
                        } catch (Exception e) {
                        }
                    }
                });

            }
        }
    }

    /**
     * Model
     */
    public class GroupMemberContentModel extends FeedModel {


        public GroupMemberContentModel() {
            super(GroupMemberStyle.ITEM_GROUP_MEMBER_CONTENT);
        }

        private GroupMemberUserInfo mEntity;

        /**
         * A null rawData leaves mEntity null and bind draws nothing; an object that is not a
         * GroupMemberUserInfo fails the cast.
         */
        public void loadFromJson(Object rawData) {
            if (rawData == null) {
                return;
            }
            mEntity = (GroupMemberUserInfo) rawData;
        }

    }

}
