/*
 * Builds and binds a summary row that leads to the friend-request list. createModel reads only
 * count and contacter from the JSON into a FriendApplicationEntity. FriendApplicationHolder reuses
 * the chat-message row layout: it hides the time and description and shows a fixed icon, the title
 * 好友申请 and an unread badge. Tapping the row marks the contacter's messages read through the IM SDK
 * and then opens NewFriendsActivity.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.imsdk.BIMManager;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.rm.widget.feedcontainer.json.FeedTemplateFactory;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.template.NewsStyle;
import com.baidu.yiju.app.feature.news.ui.NewFriendsActivity;
import com.baidu.yiju.app.widget.TagView;

import common.ui.widget.AvatarView;

import org.json.JSONObject;

/**
 * 加好友请求
 */

public class FriendApplicationFactory extends FeedTemplateFactory {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new FriendApplicationHolder(LayoutInflater.from(parent.getContext()).inflate
                (R.layout.item_chat_message, parent, false));
    }

    @Override
    public FeedModel createModel(JSONObject data) throws Exception {
        // The json variant of FeedTemplateFactory passes data in as a JSONObject, so no cast is
        // needed.
        FriendApplicationModel model = new FriendApplicationModel(NewsStyle.NEWS_FRIEND_APPLICATION);
        model.loadFromJson(data);
        return model;
    }

    private class FriendApplicationHolder extends FeedViewHolder {
        private AvatarView userAvatarView;
        private TextView timeTextView;
        private TagView newCountView;
        private TextView nameTextView;
        private TextView descriptionTextView;

        public FriendApplicationHolder(View view) {
            super(view);
            userAvatarView = (AvatarView) view.findViewById(R.id.user_message_item_icon);
            timeTextView = (TextView) view.findViewById(R.id.user_message_item_time);
            newCountView = (TagView) view.findViewById(R.id.user_message_item_new_count);
            // Replaces the badge's layout params with wrap-content, centred placement and a zero
            // top margin, overriding what the shared layout set.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            params.topMargin = 0;
            newCountView.setLayoutParams(params);
            nameTextView = (TextView) view.findViewById(R.id.user_message_item_name);
            descriptionTextView = (TextView) view.findViewById(R.id.user_message_item_description);
        }

        @Override
        public void bind(final FeedModel feedModel) {
            // The cast requires a FriendApplicationModel, and a null entity leaves the row
            // unbound.
            final FriendApplicationEntity entity = ((FriendApplicationModel) feedModel).mEntity;
            if (entity == null) return;
            userAvatarView.setAvatar(R.drawable.icon_friend_application);
            timeTextView.setVisibility(View.GONE);
            descriptionTextView.setVisibility(View.GONE);
            // The badge is capped: a count of 7 shows "7", 150 shows "99+", and zero or a negative
            // count hides the badge.
            if (entity.count > 0) {
                newCountView.setVisibility(View.VISIBLE);
                newCountView.setText(entity.count > 99 ? "99+" : String.valueOf(entity.count));
            } else {
                newCountView.setVisibility(View.GONE);
            }
            nameTextView.setText("好友申请");
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All messages with the contacter are marked read before the request list
                    // opens.
                    BIMManager.setAllMsgRead(v.getContext(), 0,
                            entity.contacter, false);
                    itemView.getContext().startActivity(new Intent(itemView.getContext(),
                            NewFriendsActivity.class));
                }
            });
        }
    }

    private static class FriendApplicationModel extends FeedModel {

        public FriendApplicationEntity mEntity;

        public FriendApplicationModel(int type) {
            super(type);
        }

        public void loadFromJson(JSONObject jsonObject) {
            mEntity = new FriendApplicationEntity();
            // optInt and optLong return 0 for missing keys, so JSON without count gives a hidden
            // badge, and contacter defaults to 0.
            mEntity.count = jsonObject.optInt("count");
            mEntity.contacter = jsonObject.optLong("contacter");
        }

    }

    public static class FriendApplicationEntity {
        public String time;
        public String content;
        public int count;
        public long contacter;
    }

}
