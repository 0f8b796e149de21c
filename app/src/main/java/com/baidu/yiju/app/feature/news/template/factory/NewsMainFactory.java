/*
 * Shows one official-message row: avatar, unread badge, name, an optional preview line and time.
 * createModel parses the JSON into an OfficialMsgEntity, and bind copies its fields into the
 * views. A tap opens the entity's cmd through SchemeBuilder. This factory extends the json-package
 * FeedTemplateFactory, whose createModel already receives a JSONObject, so no cast is needed.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.rm.widget.feedcontainer.json.FeedTemplateFactory;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.OfficialMsgEntity;
import com.baidu.yiju.app.feature.news.template.NewsStyle;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.widget.TagView;

import common.ui.widget.AvatarView;

import org.json.JSONObject;

/**
 * Every model this factory creates uses the NewsStyle.OFFICIAL_MSG view type.
 */
public class NewsMainFactory extends FeedTemplateFactory {
    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new NewsMainHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false));
    }

    @Override
    public FeedModel createModel(JSONObject rawData) throws Exception {
        NewsMainModel newsMainModel = new NewsMainModel(NewsStyle.OFFICIAL_MSG);
        newsMainModel.loadFromJson(rawData);
        return newsMainModel;
    }

    /**
     * Static, so the model holds no reference to the factory. Only the parsed entity is kept.
     */
    private static class NewsMainModel extends FeedModel {
        public OfficialMsgEntity mOfficialMsgEntity;

        public NewsMainModel(int viewType) {
            super(viewType);
        }

        public void loadFromJson(JSONObject jsonObject) {
            mOfficialMsgEntity = OfficialMsgEntity.parseData(jsonObject);
        }
    }

    public class NewsMainHolder extends FeedViewHolder {

        private AvatarView userAvatarView;
        private TextView timeTextView;
        private TagView newCountView;
        private TextView nameTextView;
        private TextView descriptionTextView;

        public NewsMainHolder(View itemView) {
            super(itemView);
            userAvatarView = (AvatarView) itemView.findViewById(R.id.user_message_item_icon);
            timeTextView = (TextView) itemView.findViewById(R.id.user_message_item_time);
            newCountView = (TagView) itemView.findViewById(R.id.user_message_item_new_count);
            nameTextView = (TextView) itemView.findViewById(R.id.user_message_item_name);
            descriptionTextView = (TextView) itemView.findViewById(R.id.user_message_item_description);
        }

        @Override
        public void bind(FeedModel feedModel) {
            final OfficialMsgEntity officialMsgEntities = ((NewsMainModel)feedModel).mOfficialMsgEntity;
            // A null entity skips binding entirely, so views and listener keep what the previous
            // model set.
            if (officialMsgEntities != null){
                userAvatarView.setAvatar(officialMsgEntities.icon);
                // The unread badge shows only for a positive cnt, capped at "99+". A cnt of 120
                // shows "99+", and 3 shows "3".
                if (officialMsgEntities.cnt > 0) {
                    newCountView.setVisibility(View.VISIBLE);
                    newCountView.setText(officialMsgEntities.cnt > 99 ? "99+" : String.valueOf(officialMsgEntities.cnt));
                } else {
                    // GONE collapses the badge's space, unlike the INVISIBLE badge in the
                    // new-friends row.
                    newCountView.setVisibility(View.GONE);
                }
                nameTextView.setText(officialMsgEntities.name);
                // A null or empty content hides the preview line. Otherwise it is shown again,
                // undoing a hide from an earlier bind of this holder.
                if (TextUtils.isEmpty(officialMsgEntities.content)) {
                    descriptionTextView.setVisibility(View.GONE);
                } else {
                    descriptionTextView.setVisibility(View.VISIBLE);
                    descriptionTextView.setText(officialMsgEntities.content);
                }
                // The time is shown exactly as the entity holds it, with no formatting here.
                timeTextView.setText(officialMsgEntities.time);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener captures the final entity, so each tap opens that entity's
                        // cmd with the row's own context.
                        new SchemeBuilder(officialMsgEntities.cmd).go(itemView.getContext());
                    }
                });
            }
        }
    }
}
