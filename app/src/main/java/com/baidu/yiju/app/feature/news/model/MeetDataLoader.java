/*
 * Pages through meet records from game/meet, ten per page. Each record goes to the feed container,
 * and each page's entities go to a listener together with the server's default_cmd. Initialize and
 * refresh reset pn to 1, and load-more reuses the current pn. pn advances only after a page with
 * records has been delivered, so a failed or empty page is requested again with the same number. A
 * record whose formatted time equals that of the following record is marked with show_line before
 * it is parsed or emitted.
 */
package com.baidu.yiju.app.feature.news.model;

import android.util.Pair;

import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.yiju.app.feature.news.entity.MeetEntity;
import com.baidu.yiju.app.feature.news.template.MeetStyle;
import com.baidu.yiju.utils.DataUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetDataLoader extends DataLoader implements MVideoCallback {

    private OnRequestMeetDataListener mListener;
    /**
     * Next page number to request, 1-based.
     */
    private int pn = 1;

    public MeetDataLoader(OnRequestMeetDataListener listener) {
        mListener = listener;
    }

    @Override
    protected void doInitialize() {
        pn = 1;
        request();
    }

    @Override
    protected void doLoadMore() {
        request();
    }

    @Override
    protected void doRefresh() {
        pn = 1;
        request();
    }

    private void request() {
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List params = new LinkedList<Pair<String, String>>();
                params.add(Pair.create("pn", String.valueOf(pn)));
                params.add(Pair.create("rn", String.valueOf(10)));
                return params;
            }

            @Override
            public String getApiName() {
                return "game/meet";
            }
        }, this);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null response returns without notifying the container or the listener.
        if (response == null) {
            return;
        }
        try {
            int errno = response.optInt("errno");
            String errmsg = response.optString("errmsg");
            if (errno != 0) {
                notifyError(errmsg);
                return;
            }
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                empty(response, "");
                return;
            }
            // has_more above zero is passed to notifyLoadEnd as the hasMore flag for this page.
            boolean hasMore = data.optInt("has_more") > 0;
            String defaultCmd = data.optString("default_cmd");
            JSONArray record = data.optJSONArray("record");
            if (record == null || record.length() == 0) {
                empty(response, defaultCmd);
                return;
            }

            // 通知开始集中加载item
            notifyLoadStart(response);
            List<MeetEntity> dataList = new ArrayList<>();
            for (int i = 0; i < record.length(); i++) {
                JSONObject data_child = record.optJSONObject(i);
                // The last record has no successor, so it never gets show_line. nextTime holds
                // this record's formatted time and thisTime the next one's; e.g. with three
                // records where only the first two format to the same string, only the first is
                // marked.
                if (i < record.length() - 1) {
                    JSONObject data_next = record.optJSONObject(i + 1);
                    String nextTime = DataUtils.convertTimeToDataFormat(data_child.optString("time"));
                    String thisTime = DataUtils.convertTimeToDataFormat(data_next.optString("time"));
                    if (nextTime.equals(thisTime)) {
                        // Set on the JSON before parsing, so both the entity and the emitted item
                        // carry it.
                        data_child.put("show_line", true);
                    }
                }
                MeetEntity parseData = MeetEntity.parseData(data_child);
                dataList.add(parseData);
                notifyLoadItem(MeetStyle.ITEM_MEET_CONTENT, data_child);
            }
            if (mListener != null) {
                mListener.onFinish(dataList, defaultCmd);
            }
            notifyLoadEnd(hasMore, response);
            // Incremented only after a delivered page, so the next load-more asks for the
            // following page number.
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
     * On page 1 an empty result reaches the listener as a null list with defaultCmd, which is
     * empty when data itself was missing, and loading ends. On later pages it brackets an
     * item-less load with notifyLoadStart and notifyLoadEnd(false, response).
     */
    private void empty(JSONObject response, String defaultCmd) {
        if (pn == 1) {
            if (mListener != null) {
                mListener.onFinish(null, defaultCmd);
            }
            notifyLoadEnd(false, null);
        } else {
            notifyLoadStart(response);
            notifyLoadEnd(false, response);
        }
    }

    public interface OnRequestMeetDataListener {
        public void onFinish(List<MeetEntity> dataList, String defaultCmd);
    }
}
