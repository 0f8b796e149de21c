/*
 * Pages a recommended game-friends feed from "game/friendrecommend", ten users per page, and acts
 * as its own network callback. Initialize and refresh reset to page 1, while load more requests
 * the current page number. Each non-empty response publishes one row per user with the server's
 * has_more flag and then moves to the next page. An empty answer shows the empty view on page 1
 * and on later pages ends the list with no more pages.
 */
package com.baidu.yiju.app.feature.news.model;

import android.util.Pair;

import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.template.RecommendGameFriendStyle;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendGameFriendDataLoader extends DataLoader implements MVideoCallback {

    /**
     * Next page to request; it starts at 1 and moves forward only after a non-empty page is
     * published.
     */
    private int pn = 1;

    @Override
    protected void doInitialize() {
        pn = 1;
        requestData();
    }

    @Override
    protected void doLoadMore() {
        requestData();
    }

    @Override
    protected void doRefresh() {
        pn = 1;
        requestData();
    }

    private void requestData(){
        MVideoRequest request = new MVideoRequest(){
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new LinkedList<>();
                // pn is read when the request builds its parameters, not when the request object
                // is created.
                list.add(Pair.create("pn", String.valueOf(pn)));
                list.add(Pair.create("rn", String.valueOf(10)));
                return list;
            }

            @Override
            public String getApiName() {
                return "game/friendrecommend";
            }
        };
        MVideoClient.getInstance().call(request, this);
    }

    @Override
    public void onResponse(JSONObject json) {
        // A null response ends without any notify call.
        if(json == null) return ;
        try {
            int mErrno = json.optInt("errno");
            String mErrMsg = json.optString("errmsg");
            if(mErrno != 0){
                notifyError(mErrMsg);
                return;
            }
            JSONObject data = json.optJSONObject("data");
            if(data == null){
                empty(json);
                return;
            }
            // Any positive has_more allows further load more calls.
            boolean hasMore = data.optInt("has_more") > 0 ? true : false;
            JSONArray userList = data.optJSONArray("user_list");
            if(userList == null || userList.length() == 0){
                empty(json);
                return;
            }
            notifyLoadStart(json);
            int length = userList.length();
            for(int i = 0; i < length; i++){
                notifyLoadItem(RecommendGameFriendStyle.ITEM_RECOMMEND_CONTENT, userList.optJSONObject(i));
            }
            notifyLoadEnd(hasMore, json);
            // Incremented after publishing, so a page with no users leaves pn unchanged.
            pn++;
        } catch (Exception e) {
            onFailure(e);
        }

    }

    @Override
    public void onFailure(Exception exception) {
        notifyError(exception.getMessage());
    }

    private void empty(JSONObject data){
        // On page 1 there is nothing to show, so the empty view appears; on later pages the rows
        // already shown stay and the list is ended.
        if(pn == 1){

            notifyEmpty("还没有推荐的好友哦", R.drawable.no_data);

        } else {
            notifyLoadStart(data);
            notifyLoadEnd(false, data);

        }
    }


}
