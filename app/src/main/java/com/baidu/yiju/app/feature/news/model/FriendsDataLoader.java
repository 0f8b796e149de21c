/*
 * Loads the user's friend list from the friend/myfriend endpoint for a feed container and also
 * hands it to a listener. Initialize and refresh both send the same parameterless request, and
 * load-more does nothing, so the whole list arrives in one response. onResponse stops early on a
 * null response, a non-zero errno or an empty data array. Otherwise it announces a load start,
 * emits one item per friend and collects the distinct chart letters. It then calls the listener
 * with both lists and ends the load with no further pages. Any exception on that path goes to
 * onFailure.
 */
package com.baidu.yiju.app.feature.news.model;

import android.util.Pair;

import com.baidu.rm.widget.feedcontainer.json.DataLoader;
import com.baidu.yiju.app.feature.news.entity.FriendsEntity;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendsDataLoader extends DataLoader implements MVideoCallback {

    /**
     * Optional receiver of the parsed friends and their index letters; it may be null, which
     * onResponse checks before calling it.
     */
    private OnCompleteTheRequestListener mListener;

    public FriendsDataLoader(OnCompleteTheRequestListener listener) {
        mListener = listener;
    }

    @Override
    protected void doInitialize() {
        requestData();
    }

    @Override
    protected void doLoadMore() {
    }

    @Override
    protected void doRefresh() {
        requestData();
    }

    private void requestData() {
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return Collections.emptyList();
            }

            @Override
            public String getApiName() {
                return "friend/myfriend";
            }
        }, this);
    }

    @Override
    public void onResponse(JSONObject response) {
        if (response == null) {
            // 请求出错
            notifyLoadEnd(false, response);
            return;
        }
        try {
            int errno = response.optInt("errno");
            if (errno != 0) {
                // 请求出错
                notifyLoadEnd(false, response);
                return;
            }
            JSONArray datas = response.optJSONArray("data");
            if (datas == null || datas.length() == 0) {
                // 数据为空
                notifyLoadEnd(false, response);
                return;
            }
            // 通知开始集中加载item
            notifyLoadStart(response);

            List<FriendsEntity> dataList = new ArrayList<>();
            // A TreeSet drops duplicate chart letters and keeps the rest in sorted order, e.g.
            // charts B, A, B across three friends yield [A, B].
            Set<String> tagSet = new TreeSet<String>();
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = datas.optJSONObject(i);
                // Each raw JSON object is parsed into an entity for the listener and also passed
                // unparsed to notifyLoadItem with item type 2.
                FriendsEntity parseData = FriendsEntity.parseData(data);

                dataList.add(parseData);

                String chartLetter = data.optString("chart");
                tagSet.add(chartLetter);

                // 通知Item加载，普通好友
                notifyLoadItem(2, data);
            }

            // The letters are copied out in the TreeSet's sorted order, so the listener's list is
            // already alphabetical and has no repeats.
            List<String> chartData = new ArrayList();
            if (tagSet.size() > 0) {
                for (String chart : tagSet) {
                    chartData.add(chart);
                }
            }
            if (mListener != null) {
                mListener.onComplete(dataList, chartData);
            }
            notifyLoadEnd(false, response);
        } catch (Exception e) {
            // A parse or listener exception reaches notifyError with its message instead of ending
            // the load normally.
            onFailure(e);
        }

    }

    @Override
    public void onFailure(Exception e) {
        notifyError(e.getMessage());
    }

    public interface OnCompleteTheRequestListener {
        void onComplete(List<FriendsEntity> dataList, List<String> chartDataList);
    }
}
