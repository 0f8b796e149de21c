/*
 * Draws one chat-group row per GroupInfo object. createModel takes the raw object itself rather
 * than JSON. The holder shows the group's name with its count and head image, and a tap opens the
 * IM plugin for that group.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.android.imsdk.group.GroupInfo;
import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.template.ChatGroupStyle;
import com.baidu.yiju.im.IMPlugin;

import common.ui.widget.AvatarView;

public class GroupClassifyFactory extends FeedTemplateFactory {

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        GroupClassifyContentModel model = new GroupClassifyContentModel();
        model.loadFromJson(rawData);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new GroupClassifyHodler(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_group_classify, parent, false));
    }

    /**
     * viewholder
     */
    public class GroupClassifyHodler extends FeedViewHolder {
        TextView titleTextView;
        AvatarView chatGroupHead;

        public GroupClassifyHodler(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.text_chat_group_name);
            chatGroupHead = itemView.findViewById(R.id.image_chat_group_head);
        }

        @Override
        public void bind(FeedModel model) {
            final GroupInfo groupInfo = ((GroupClassifyContentModel) model).mGroupInfo;
            if (groupInfo != null) {
                // Full-width parentheses surround the count; e.g. name "Hiking" with getNum() 12
                // shows "Hiking（12）".
                titleTextView.setText(groupInfo.getGroupName()+ "（" + groupInfo.getNum() + "）");
                chatGroupHead.setAvatar(groupInfo.getHeadUrl());

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Passes the group's name and id with a true flag, both read from the
                        // GroupInfo captured when the row was bound.
                        IMPlugin.INSTANCE.startIMPlugin(groupInfo.getGroupName(), groupInfo.getGroupId(), true);

                    }
                });

            }
        }
    }


    /**
     * Model
     */
    private class GroupClassifyContentModel extends FeedModel {
        public GroupInfo mGroupInfo;

        public GroupClassifyContentModel() {
            super(ChatGroupStyle.ITEM_GROUP_CLASSIFY_CONTENT);
        }

        /**
         * A null rawData leaves mGroupInfo null, and bind then draws nothing; any type other than
         * GroupInfo fails the cast with ClassCastException.
         */
        public void loadFromJson(Object rawData) {
            if (rawData == null) {
                return;
            }
            mGroupInfo = (GroupInfo) rawData;
        }
    }

}
