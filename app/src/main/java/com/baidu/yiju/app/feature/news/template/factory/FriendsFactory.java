/*
 * Turns each friend JSON object into a FriendsModel and binds it to a FriendsHolder row. The feed
 * container calls createModel to parse the data, which stores the parsed entity on the model, and
 * createViewHolder to inflate the item_friend layout. bind then reads that entity to fill the
 * avatar and name and to set the row's click listener. The model is the only state passed from
 * parsing to binding.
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
import com.baidu.yiju.app.scheme.SchemeBuilder;

import common.ui.widget.AvatarView;

import org.json.JSONObject;

/**
 * Builds one row per friend, showing the avatar and nickname.
 */
public class FriendsFactory extends FeedTemplateFactory {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {

        return new FriendsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout
                .item_friend, parent, false));
    }


    @Override
    public FeedModel createModel(Object data) throws Exception {
        FriendsModel model = new FriendsModel();
        // The data must be a JSONObject; any other type throws ClassCastException, which
        // createModel passes on through its throws clause.
        model.loadFromJson((JSONObject) data);
        return model;
    }

    public class FriendsHolder extends FeedViewHolder {

        private AvatarView avatarView;
        private TextView friendNameTextView;


        public FriendsHolder(View view) {
            super(view);
            avatarView = view.findViewById(R.id.friend_avatar);
            friendNameTextView = view.findViewById(R.id.friend_name);
        }

        @Override
        public void bind(FeedModel feedModel) {

            // The cast assumes only models built by this factory's createModel reach this holder;
            // any other model type throws ClassCastException.
            FriendsModel model = (FriendsModel) feedModel;
            final FriendsEntity friendsEntity = model.mEntity;

            // If parsing produced no entity, the row is left unbound and gets no click listener.
            if (friendsEntity == null) return;

            avatarView.setAvatar(friendsEntity.head_img);
            friendNameTextView.setText(friendsEntity.nick_name);
            // A new listener is set on every bind, so a recycled row opens the scheme of the
            // friend it currently shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the friend's cmd scheme using the row's own context.
                    new SchemeBuilder(friendsEntity.cmd).go(itemView.getContext());
                }
            });

        }

    }


    private static class FriendsModel extends FeedModel {

        public FriendsEntity mEntity;

        public FriendsModel() {
            // ITEM_FRIENDS is the type given to FeedModel, which separates these rows from the
            // title rows built with ITEM_TITLE.
            super(FriendsStyle.ITEM_FRIENDS);
        }

        /**
         * Parses the full friend entity, whereas the title row uses parseTitleData.
         */
        public void loadFromJson(JSONObject jsonObject) {
            mEntity = FriendsEntity.parseData(jsonObject);
        }

    }

}
