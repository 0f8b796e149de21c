/*
 * Draws section titles for the group classification list. createModel reads the "title" of a
 * JSONObject into the model, and the holder puts it into the text view of the item_meet_title
 * layout.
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
import com.baidu.yiju.app.feature.news.template.ChatGroupStyle;

import org.json.JSONObject;

public class GroupClassifyTitleFactory extends FeedTemplateFactory {

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        GroupClassifyModel model = new GroupClassifyModel();
        // rawData must be a JSONObject; any other type fails here with ClassCastException, thrown
        // out of createModel.
        model.loadFromJson((JSONObject) rawData);
        return model;
    }

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new GroupClassifyTitleHodler(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_meet_title, parent, false));
    }

    /**
     * viewholder
     */
    public class GroupClassifyTitleHodler extends FeedViewHolder {
        TextView titleTextView;

        public GroupClassifyTitleHodler(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.text_item_meet_title);
        }

        @Override
        public void bind(FeedModel model) {
            GroupClassifyModel groupClassifyModel = (GroupClassifyModel) model;
            titleTextView.setText(groupClassifyModel.mTitle);
        }
    }

    /**
     * Model
     */
    private class GroupClassifyModel extends FeedModel {
        public String mTitle;

        public GroupClassifyModel() {
            super(ChatGroupStyle.ITEM_GROUP_CLASSIFY_TITLE);
        }

        /**
         * Null input leaves mTitle null; a missing "title" key gives the empty string, which
         * optString returns by default.
         */
        public void loadFromJson(JSONObject rawData) {
            if (rawData == null) {
                return;
            }
            mTitle = rawData.optString("title");

        }
    }



}
