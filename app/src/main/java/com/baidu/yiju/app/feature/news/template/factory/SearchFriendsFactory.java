/*
 * Shows one friend-search result as a feed row. createModel parses the JSON into a
 * SearchResultEntity and wraps it in a model tagged with the search-result style; bind fills the
 * avatar, name, ID and an AddFriendView. The name uses the server's highlighted HTML when there is
 * any. The ID switches to a highlight color when the current search keyword, held statically by
 * SearchFriendsActivity, equals the user's numeric ID. Tapping the row opens the entity's command
 * scheme.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.SearchResultEntity;
import com.baidu.yiju.app.feature.news.template.SearchFriendsStyle;
import com.baidu.yiju.app.feature.news.ui.SearchFriendsActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.widget.view.AddFriendView;

import common.ui.widget.AvatarView;

import org.json.JSONObject;

public class SearchFriendsFactory extends FeedTemplateFactory{

    @Override
    public FeedModel createModel(Object data) throws Exception {
        // The data must be a JSONObject; other types fail the cast, and the exception reaches the
        // container.
        SearcnFriendsResultModel model = new SearcnFriendsResultModel();
        model.loadFromJson((JSONObject) data);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new SearchFriendsHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_friends_result, null));
    }

    /**
     * Holds the parsed entity between createModel and bind.
     */
    private static class SearcnFriendsResultModel extends FeedModel {
        public SearchResultEntity mEntity;

        public SearcnFriendsResultModel() {
            super(SearchFriendsStyle.ITEM_SEARCH_FRIEND_RESULT);
        }

        public void loadFromJson(JSONObject data) {
            mEntity = SearchResultEntity.parseData(data);
        }
    }

    public class SearchFriendsHolder extends FeedViewHolder {

        private AvatarView avatarView;
        private TextView nameTextView;
        private TextView idTextView;
        private AddFriendView addFriendView;

        public SearchFriendsHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatar_search_result_head);
            nameTextView = (TextView) itemView.findViewById(R.id.tv_search_result_name);
            idTextView = (TextView) itemView.findViewById(R.id.tv_search_result_id);
            addFriendView = (AddFriendView) itemView.findViewById(R.id.view_add_friend);
        }

        @Override
        public void bind(FeedModel model) {
            SearcnFriendsResultModel searchModel = (SearcnFriendsResultModel) model;
            final SearchResultEntity entity = searchModel.mEntity;
            if (entity != null) {
                avatarView.setAvatar(entity.head_img);
                // The highlight is HTML markup, so it is parsed into styled text; without a
                // highlight the plain nickname is shown.
                if (!TextUtils.isEmpty(entity.highlight)){
                    nameTextView.setText(Html.fromHtml(entity.highlight));
                } else {
                    nameTextView.setText(entity.nick_name);
                }
                // Only an exact match counts: searching "123" colors the ID of user 123 but not of
                // user 1234. Both branches set a color because holders are reused.
                if(SearchFriendsActivity.mKeyWord.equals(String.valueOf(entity.yiju_uid))){
                    idTextView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_FF4D86));
                }else {
                    idTextView.setTextColor(itemView.getContext().getResources().getColor(R.color.color_858585));
                }
                idTextView.setText("ID:" + entity.yiju_uid);
                // Only an is_friend value of 1 counts as already friends; the AddFriendView uses
                // these values to pick its button state and passes uk and ext with the request.
                addFriendView.setAddFriendBtn(entity.is_self, entity.is_friend == 1, entity.nick_name, entity.uk, entity.ext, new AddFriendView.OnAddFriendCallBack() {
                    @Override
                    public void onAddSuccess() {

                    }

                    @Override
                    public void onAddFail() {

                    }
                });
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new SchemeBuilder(entity.cmd).go(v.getContext());
                    }
                });
            }
        }
    }



}
