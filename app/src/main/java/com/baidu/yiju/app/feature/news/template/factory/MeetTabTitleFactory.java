/*
 * Builds a section header row for the meet feed from a JSON object. createModel wraps the raw data
 * in a model of style ITEM_MEET_TAB_TITLE holding "title" and "type". The holder's bind uses type
 * to pick the header image, then installs a click listener that checks type again to open the
 * matching screen and send a click log.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.template.MeetTabStyle;
import com.baidu.yiju.app.feature.news.ui.MeetActivity;
import com.baidu.yiju.app.feature.news.ui.RecommendGameFriendActivity;
import com.baidu.yiju.log.Logger;

import org.json.JSONObject;

/**
 * Section header row whose image and click target depend on "type" ("game" or "recommend").
 */
public class MeetTabTitleFactory extends FeedTemplateFactory {

    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new MeetTabTitleHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_tab_title,parent,false));
    }

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        MeetTabTitleModel mMeetTabTitleModel = new MeetTabTitleModel();
        // rawData must be a JSONObject, or the cast throws ClassCastException. A null passes the
        // cast, and loadFromJson then leaves both fields null.
        mMeetTabTitleModel.loadFromJson((JSONObject) rawData);
        return mMeetTabTitleModel;
    }

    private class MeetTabTitleModel extends FeedModel{
        public String title;
        public String type;


        public MeetTabTitleModel() {
            super(MeetTabStyle.ITEM_MEET_TAB_TITLE);
        }

        public void loadFromJson(JSONObject jsonObject){
            // A null object returns early, so title and type keep their default null.
            if(jsonObject == null){
                return;
            }
            // optString gives an empty string when a key is missing.
            title = jsonObject.optString("title");
            type = jsonObject.optString("type");
        }

    }

    public class MeetTabTitleHolder extends FeedViewHolder{
        private ImageView mTitle;

        public MeetTabTitleHolder(View itemView) {
            super(itemView);
            mTitle = (ImageView) itemView.findViewById(R.id.image_meet_tab_title);
        }

        @Override
        public void bind(final FeedModel feedModel) {
            // The cast holds only for models built by this factory's createModel.
            final MeetTabTitleModel model = (MeetTabTitleModel)feedModel;
            // Only "game" and "recommend" set an image; any other type leaves the reused image
            // unchanged.
            if (model.type.equals("game")){
                mTitle.setImageResource(R.drawable.img_meet_head);

            }else if (model.type.equals("recommend")){
                mTitle.setImageResource(R.drawable.img_meet_recommend_friend);

            }
            // Each bind replaces the listener, and it captures this bind's model, so a reused row
            // always acts on the record it shows now.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // For any other type, no activity starts and the click is logged with an empty
                    // action.
                    String action = "";
                    // These branches test type in the same order as the image choice above, so for
                    // each type the image shown and the screen opened belong to the same section.
                    if (model.type.equals("game")){
                        MeetActivity.start(itemView.getContext());
                        action = "playmore_clk";
                    }else if (model.type.equals("recommend")){
                        RecommendGameFriendActivity.start(itemView.getContext());
                        action = "recommendmore_clk";
                    }
                    // Runs on every click after any activity start, with action "playmore_clk" for
                    // "game" or "recommend_clk"-style "recommendmore_clk" for "recommend".
                    Logger.Companion.sendNewsUbcLog("click",action,"message","2742","meet");
                }
            });
        }
    }
}
