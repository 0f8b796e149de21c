/*
 * Pages through friend requests from friend/applylist. Each request is fed to the feed container
 * as a NEW_FRIEND item, and the page's parsed entities go to a listener. Initialize and refresh
 * reset pn to 1, and load-more asks for the current pn. pn advances only after a non-empty page
 * has been delivered, and has_more decides whether another page may follow. An empty first page
 * shows an empty-state message; an empty later page just ends the list.
 */
package com.baidu.yiju.app.feature.news.model;

import android.util.Pair;

import com.baidu.rm.widget.feedcontainer.json.DataLoader;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.news.entity.NewFriendsEntity;
import com.baidu.yiju.app.feature.news.template.NewFriendsStyle;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewFriendsDataLoader extends DataLoader implements MVideoCallback {

    private OnRequestNewFriendDataListener mListener;
    /**
     * Next page to request, 1-based; reset by initialize and refresh.
     */
    private int pn = 1;

    public NewFriendsDataLoader(OnRequestNewFriendDataListener listener) {
        mListener = listener;
    }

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

    private void requestData() {
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List params = new LinkedList<Pair<String, String>>();
                // Only pn is sent, so the page size is left to the server.
                params.add(Pair.create("pn", String.valueOf(pn)));
                return params;
            }

            @Override
            public String getApiName() {
                return "friend/applylist";
            }
        }, this);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null response returns without notifying anything.
        if (response == null) {
            return;
        }
        try {
            int errno = response.optInt("errno");
            String errmsg = response.optString("errmsg");
            if (errno != 0) {
                // A non-zero errno surfaces the server's errmsg as the error.
                notifyError(errmsg);
                return;
            }
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                empty(response);
                return;
            }
            boolean hasMore = data.optInt("has_more") > 0;
            JSONArray list = data.optJSONArray("list");
            if (list == null || list.length() == 0) {
                empty(response);
                return;
            }
            // 通知开始集中加载item
            notifyLoadStart(response);
            List<NewFriendsEntity> dataList = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject data_child = list.optJSONObject(i);

                NewFriendsEntity parseData = NewFriendsEntity.parseData(data_child);

                dataList.add(parseData);
                // The raw JSON goes to the container while the parsed entity goes into the
                // listener's list, in the same order.
                notifyLoadItem(NewFriendsStyle.NEW_FRIEND, data_child);
            }
            if (mListener != null) {
                mListener.onFinish(dataList);
            }
            notifyLoadEnd(hasMore, response);
            // Incremented only on success, so after page 1 loads the next load-more asks for page
            // 2, while a failed page is retried with the same number.
            pn++;
        } catch (Exception e) {
            onFailure(e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        notifyError(e.getMessage());
    }

    /**
     * pn still holds the requested page here because it only grows on success. pn 1 means there
     * are no requests at all, so the empty state is shown; on a later page, an item-less load
     * start and end close the list with hasMore false.
     */
    private void empty(JSONObject response) {
        if (pn == 1) {
            notifyEmpty("还没有申请消息哦", R.drawable.no_data);
        } else {
            notifyLoadStart(response);
            notifyLoadEnd(false, response);
        }
    }

    public interface OnRequestNewFriendDataListener {
        public void onFinish(List<NewFriendsEntity> dataList);
    }
}
