/*
 * Shows a horizontal strip of recommended friends. createModel reads the "user_list" array from
 * the JSON into a list of RecommendGameFriendEntity, and bind hands that list to the strip's
 * adapter. Each holder creates its recycler and adapter once and replaces only the data on each
 * bind.
 */
package com.baidu.yiju.app.feature.news.template.factory;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.baidu.rm.widget.feedcontainer.FeedModel;
import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.rm.widget.feedcontainer.FeedViewHolder;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.adapter.MeetTabRecommendFriendAdapter;
import com.baidu.yiju.app.feature.news.entity.RecommendGameFriendEntity;
import com.baidu.yiju.app.feature.news.template.MeetTabStyle;
import com.baidu.yiju.app.feature.news.ui.MeetRecommendRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * createModel casts rawData to JSONObject, so input of another type throws out of createModel.
 */
public class MeetTabRecommendFriendFactory extends FeedTemplateFactory {
    @Override
    public FeedViewHolder createViewHolder(ViewGroup parent) {
        return new MeetTabRecommendFriendHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meet_tab_recommend_friend,parent,false));
    }

    @Override
    public FeedModel createModel(Object rawData) throws Exception {
        MeetTabRecommendFriendModel mMeetTabRecommendFriendModel = new MeetTabRecommendFriendModel();
        mMeetTabRecommendFriendModel.loadFromJson((JSONObject) rawData);
        return mMeetTabRecommendFriendModel;
    }

    private class MeetTabRecommendFriendModel extends FeedModel{

        /**
         * The list starts empty and is only appended to, so a model built from missing or empty
         * JSON binds an empty list.
         */
        List<RecommendGameFriendEntity> mEntityList = new ArrayList<>();

        public MeetTabRecommendFriendModel() {
            super(MeetTabStyle.ITEM_MEET_TAB_RECOMMEND_CONTENT);
        }

        public void loadFromJson(JSONObject jsonObject){
            // A null object or a missing or empty "user_list" leaves mEntityList empty instead of
            // failing.
            if(jsonObject == null){
                return;
            }
            JSONArray mJsonArray = jsonObject.optJSONArray("user_list");
            if(mJsonArray == null || mJsonArray.length() == 0){
                return;
            }
            for(int i=0;i<mJsonArray.length();i++){
                // Entries keep the order of the JSON array. Each element is read with
                // optJSONObject, which gives null for an element that is not an object, and that
                // null is passed to parseData as is.
                RecommendGameFriendEntity entity = RecommendGameFriendEntity.parseData(mJsonArray.optJSONObject(i));
                mEntityList.add(entity);
            }
        }

    }

    public class MeetTabRecommendFriendHolder extends FeedViewHolder{
        private MeetRecommendRecyclerView mRecyclerView;
        private MeetTabRecommendFriendAdapter mAdapter;

        public MeetTabRecommendFriendHolder(View itemView) {
            super(itemView);
            mRecyclerView = (MeetRecommendRecyclerView) itemView.findViewById(R.id.item_meet_recommend_friend_recycler);
            // The recycler scrolls horizontally and is not reversed, so the first user is at the
            // left.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(),LinearLayoutManager.HORIZONTAL,false));
            mAdapter = new MeetTabRecommendFriendAdapter();
            mRecyclerView.setAdapter(mAdapter);
        }

        @Override
        public void bind(FeedModel feedModel) {
            List<RecommendGameFriendEntity> entityList = ((MeetTabRecommendFriendModel)feedModel).mEntityList;
            if (entityList != null){
                // Each bind replaces the adapter's data, so a recycled holder shows only the
                // current model's users.
                mAdapter.setDatas(entityList);
            }
        }
    }
}
