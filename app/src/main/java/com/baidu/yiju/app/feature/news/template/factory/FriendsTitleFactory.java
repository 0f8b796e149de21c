/*
 * Builds and binds title rows. createModel parses the JSON with FriendsEntity.parseTitleData into
 * a FriendsTitleModel tagged ITEM_TITLE, and FriendsTitleHodler shows the entity's chart text at a
 * fixed size.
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
import com.baidu.yiju.app.feature.news.template.FriendsStyle;

import org.json.JSONObject;

public class FriendsTitleFactory extends FeedTemplateFactory {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {

        return new FriendsTitleHodler(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friends_title, parent, false));
    }

    @Override
    public FeedModel createModel(Object data) throws Exception {
        FriendsTitleModel friendsTitleModel = new FriendsTitleModel();
        // data must be a JSONObject; any other type makes the cast throw ClassCastException.
        friendsTitleModel.loadFromJson((JSONObject) data);
        return friendsTitleModel;
    }


    public class FriendsTitleHodler extends FeedViewHolder{

        TextView titleTextView;

        public FriendsTitleHodler(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.text_item_friend_title);
            // setTextSize(float) uses scaled-pixel units, so the title is 14sp whatever size the
            // layout sets.
            titleTextView.setTextSize(14);
        }

        @Override
        public void bind(FeedModel feedModel) {
            FriendsTitleModel friendsTitleModel = (FriendsTitleModel) feedModel;
            final FriendsEntity mEntity = friendsTitleModel.mEntity;
            // With no entity the text is not set, so the view keeps its previous title.
            if(mEntity != null){
                titleTextView.setText(mEntity.chart);

            }
        }

    }


    private static class FriendsTitleModel extends FeedModel {

        public FriendsEntity mEntity;

        public FriendsTitleModel() {
            super(FriendsStyle.ITEM_TITLE);
        }

        public void loadFromJson(JSONObject jsonObject) {
            mEntity = FriendsEntity.parseTitleData(jsonObject);
        }

    }

}
