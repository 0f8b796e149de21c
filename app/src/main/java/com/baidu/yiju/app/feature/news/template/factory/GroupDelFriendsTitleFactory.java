/*
 * Each raw JSON item becomes a title model built by FriendsEntity.parseTitleData, and the holder
 * then shows that entity's chart string in a TextView inflated from item_friends_title. bind
 * relies on createModel: it casts every incoming model to the private title model, so models from
 * any other factory throw ClassCastException. The only per-row state is the holder's TextView, and
 * rows share nothing.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;
import com.baidu.yiju.app.feature.news.template.GroupDelFriendsStyle;

import org.json.JSONObject;

/**
 * Section header rows for the delete-friends list. Each row shows the entity's chart field.
 */
public class GroupDelFriendsTitleFactory extends FeedTemplateFactory {

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        GroupDelFriendsTitleModel model = new GroupDelFriendsTitleModel();
        // The cast needs a JSONObject; any other rawData type throws ClassCastException out of
        // createModel, which declares throws Exception.
        model.loadFromJson((JSONObject) rawData);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // Inflating against the parent with attachToRoot false gives the root its layout params
        // but leaves attaching the view to the list.
        return new GroupDelFriendsTitleHodler(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_friends_title, parent, false));
    }

    /**
     * viewholder
     */
    public class GroupDelFriendsTitleHodler extends FeedViewHolder {
        TextView titleTextView;

        public GroupDelFriendsTitleHodler(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.text_item_friend_title);
            // Set once per holder; setTextSize(float) is in scaled pixels, so this is 14sp.
            titleTextView.setTextSize(14);
        }

        @Override
        public void bind(FeedModel model) {
            FriendsEntity entity = ((GroupDelFriendsTitleModel) model).mEntity;
            // A null entity leaves whatever text the recycled holder showed last.
            if (entity != null) {
                titleTextView.setText(entity.chart);
            }
        }
    }

    /**
     * Model
     */
    private static class GroupDelFriendsTitleModel extends FeedModel {
        public FriendsEntity mEntity;

        public GroupDelFriendsTitleModel() {
            super(GroupDelFriendsStyle.ITEM_TITLE);
        }

        public void loadFromJson(JSONObject rawData) {
            mEntity = FriendsEntity.parseTitleData(rawData);
        }
    }
}
