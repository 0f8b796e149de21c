/*
 * Runs a paged friend search through "friend/search" for a word fixed when the loader is
 * constructed, and acts as its own network callback. Initialize and refresh start again at page 1,
 * and load more asks for the current page. A successful answer publishes one result row per entry,
 * passes on has_more and advances the page. A server error is reported with its errmsg, and a
 * missing or empty list shows the empty view on page 1 but only closes the list on later pages.
 */
package com.baidu.yiju.app.feature.news.model;

import android.util.Pair;

import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.template.SearchFriendsStyle;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFriendsDataLoader extends DataLoader implements MVideoCallback {

    /**
     * Fixed at construction, so searching for another word needs a new loader.
     */
    private String mWord;
    /**
     * Next page to request; it starts at 1 and advances only after results are published.
     */
    private int pn = 1;
    public SearchFriendsDataLoader(String word){
        mWord = word;
    }

    @Override
    protected void doInitialize() {
        pn = 1;
        requestData(mWord);
    }

    @Override
    protected void doLoadMore() {
        requestData(mWord);
    }

    @Override
    protected void doRefresh() {
        pn = 1;
        requestData(mWord);
    }

    private void requestData(final String word){
        MVideoRequest request = new MVideoRequest(){
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new ArrayList<>();
                // Sends the word and the page number; no page size is sent.
                list.add(Pair.create("query_word", word));
                list.add(Pair.create("pn", String.valueOf(pn)));
                return list;
            }

            @Override
            public String getApiName() {
                return "friend/search";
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
            JSONArray searchList = data.optJSONArray("list");
            if(searchList == null || searchList.length() == 0){
                empty(json);
                return;
            }
            notifyLoadStart(json);
            int length = searchList.length();
            for(int i = 0; i < length ; i++){
                notifyLoadItem(SearchFriendsStyle.ITEM_SEARCH_FRIEND_RESULT, searchList.optJSONObject(i));
            }
            notifyLoadEnd(hasMore, json);
            // Advanced after publishing, so an empty page leaves pn unchanged.
            pn++;
        } catch (Exception e) {
            // Parse exceptions are reported the same way as network failures.
            onFailure(e);
        }

    }

    @Override
    public void onFailure(Exception exception) {
        notifyError(exception.getMessage());
    }

    private void empty(JSONObject data){
        // No match on page 1 shows the empty view; an empty later page only ends the list, with
        // hasMore set to false.
        if(pn == 1){

            notifyEmpty("没有搜到该用户", R.drawable.no_data);

        } else {
            notifyLoadStart(data);
            notifyLoadEnd(false, data);

        }
    }


}
