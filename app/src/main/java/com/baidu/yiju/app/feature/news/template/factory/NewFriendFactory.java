/*
 * Shows the new-friends entry in the message feed. createModel reads the count of new friends from
 * the JSON, bind shows it as a badge capped at "99+", and a tap opens NewFriendsActivity.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.ui.NewFriendsActivity;
import com.baidu.yiju.app.widget.TagView;

import org.json.JSONObject;

public class NewFriendFactory extends FeedTemplateFactory {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new NewFriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_new_friend, parent, false));
    }

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        NewFriendModel model = new NewFriendModel();
        model.loadFromJson((JSONObject) rawData);
        return model;
    }

    private class NewFriendModel extends FeedModel {

        public int mCount;

        public NewFriendModel() {
            // The model is created with view type 0.
            super(0);
        }

        public void loadFromJson(JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            // optInt gives 0 when "count" is missing or not a number, and a count of 0 hides the
            // badge.
            mCount = jsonObject.optInt("count");
        }
    }

    public class NewFriendViewHolder extends FeedViewHolder {

        TagView mTagView;

        public NewFriendViewHolder(View itemView) {
            super(itemView);
            mTagView = itemView.findViewById(R.id.new_friend_tag_view);
        }

        @Override
        public void bind(FeedModel feedModel) {
            NewFriendModel model = (NewFriendModel) feedModel;

            int count = model.mCount;
            if (count > 0) {
                mTagView.setVisibility(View.VISIBLE);
                // A count of 150 shows "99+", and 7 shows "7".
                mTagView.setText(count > 99 ? "99+" : String.valueOf(count));
            } else {
                // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
                // shift between counts.
                mTagView.setVisibility(View.INVISIBLE);
            }
            // The listener is set again on every bind. It uses the item view's own context to
            // start the activity.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    itemView.getContext().startActivity(new Intent(itemView.getContext(), NewFriendsActivity.class));
                }
            });
        }
    }
}
