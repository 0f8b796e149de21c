/*
 * Each raw JSON item is parsed into a title model through FriendsEntity.parseTitleData, and that
 * entity's chart string is then bound into a header TextView inflated from item_friends_title.
 * createModel and the holder's bind work as a pair: bind casts whatever model it receives to the
 * private title model, so it works only with models this factory created. Rows share no state;
 * each holder keeps only its own TextView.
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
import com.baidu.yiju.app.feature.news.template.GroupAddFriendsStyle;

import org.json.JSONObject;

/**
 * Section header rows for the add-friends list. Each row shows the entity's chart field.
 */
public class GroupAddFriendsTitleFactory extends FeedTemplateFactory {

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        GroupAddFriendsTitleModel model = new GroupAddFriendsTitleModel();
        // A rawData that is not a JSONObject fails this cast with ClassCastException, which leaves
        // createModel through its throws clause.
        model.loadFromJson((JSONObject) rawData);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        // The parent is passed with attachToRoot false, so the root's layout params are resolved
        // against the parent while the list itself adds the view.
        return new GroupAddFriendsTitleHodler(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_friends_title, parent, false));
    }

    /**
     * viewholder
     */
    public class GroupAddFriendsTitleHodler extends FeedViewHolder {
        TextView titleTextView;

        public GroupAddFriendsTitleHodler(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.text_item_friend_title);
            // Set once per holder; setTextSize(float) is in scaled pixels, so this is 14sp.
            titleTextView.setTextSize(14);
        }

        @Override
        public void bind(FeedModel model) {
            FriendsEntity entity = ((GroupAddFriendsTitleModel) model).mEntity;
            // A null entity leaves whatever text the recycled holder showed last.
            if (entity != null) {
                titleTextView.setText(entity.chart);
            }
        }
    }

    /**
     * Model
     */
    private static class GroupAddFriendsTitleModel extends FeedModel {
        public FriendsEntity mEntity;

        public GroupAddFriendsTitleModel() {
            super(GroupAddFriendsStyle.ITEM_TITLE);
        }

        public void loadFromJson(JSONObject rawData) {
            mEntity = FriendsEntity.parseTitleData(rawData);
        }
    }
}
