/*
 * Loads the meet tab's single page from game/meetmain, which holds two optional sections: players
 * met in games and recommended friends. Each section that is present is emitted as a locally built
 * title item followed by its content, with games first. Initialize and refresh send the same
 * parameterless request, while load-more only clears the loading flag, so every load ends with no
 * further pages. The listener learns whether the game section had records and receives that
 * section's default_cmd.
 */
package com.baidu.yiju.app.feature.news.model;

import android.util.Pair;

import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.yiju.app.feature.news.entity.MeetEntity;
import com.baidu.yiju.app.feature.news.template.MeetTabStyle;
import com.baidu.yiju.utils.DataUtils;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MeetTabDataLoader extends DataLoader implements MVideoCallback {

    private OnRequestMeetTabDataListener mListener;

    public MeetTabDataLoader(OnRequestMeetTabDataListener listener) {
        mListener = listener;
    }

    @Override
    protected void doInitialize() {
        request();
    }

    @Override
    protected void doLoadMore() {
        // There is only one page, so load-more just stops loading without sending a request.
        setLoading(false);
    }

    @Override
    protected void doRefresh() {
        request();
    }

    private void request() {
        MVideoClient.getInstance().call(new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List params = Collections.emptyList();
                return params;
            }

            @Override
            public String getApiName() {
                return "game/meetmain";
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
            // 通知开始集中加载item
            notifyLoadStart(response);
            // Stays true unless battle_record has at least one record; the recommendation section
            // does not affect it.
            boolean isEmpty = true;
            // Remains null when battle_record is absent, and that null is what the listener gets.
            String defaultCmd = null;
            // 一起玩游戏的人展示列表
            JSONObject battleRecord = data.optJSONObject("battle_record");
            if (battleRecord != null) {
                defaultCmd = battleRecord.optString("default_cmd");
                JSONArray record = battleRecord.optJSONArray("record");
                if (record != null && record.length() != 0) {
                    isEmpty = false;
                    // The title item is built here with a fixed title and a type of game, not
                    // taken from the response.
                    JSONObject header = new JSONObject();
                    header.put("title", "一起玩游戏的人");
                    header.put("type", "game");
                    notifyLoadItem(MeetTabStyle.ITEM_MEET_TAB_TITLE, header);
                    List<MeetEntity> dataList = new ArrayList<>();
                    for (int i = 0; i < record.length(); i++) {
                        JSONObject data_child = record.optJSONObject(i);
                        // Same show_line marking as the paged meet list: a record is marked when
                        // its formatted time equals the next record's, and the last record is
                        // never marked.
                        if (i < record.length() - 1) {
                            JSONObject data_next = record.optJSONObject(i + 1);
                            String nextTime = DataUtils.convertTimeToDataFormat(data_child.optString("time"));
                            String thisTime = DataUtils.convertTimeToDataFormat(data_next.optString("time"));
                            if (nextTime.equals(thisTime)) {
                                data_child.put("show_line", true);
                            }
                        }
                        MeetEntity parseData = MeetEntity.parseData(data_child);
                        dataList.add(parseData);
                        notifyLoadItem(MeetTabStyle.ITEM_MEET_TAB_GAME_CONTENT, data_child);
                    }
                }
            }
            // 推荐给用户的好友列表
            JSONObject friendRecommend = data.optJSONObject("friend_recommend");
            // This section is emitted whenever the object exists, even when the game section was
            // empty.
            if (friendRecommend != null) {
                JSONObject header = new JSONObject();
                header.put("title", "你可能感兴趣的人");
                header.put("type", "recommend");
                notifyLoadItem(MeetTabStyle.ITEM_MEET_TAB_TITLE, header);
                // The whole friend_recommend object becomes a single content item after its title,
                // without being split into records.
                notifyLoadItem(MeetTabStyle.ITEM_MEET_TAB_RECOMMEND_CONTENT, friendRecommend);
            }
            if (mListener != null) {
                mListener.onFinish(isEmpty, defaultCmd);
            }
            // hasMore is false because the tab has a single page.
            notifyLoadEnd(false, response);
        } catch (Exception e) {
            onFailure(e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        notifyError(e.getMessage());
    }

    /**
     * Reached only when data is missing. The listener is told the tab is empty and gets the
     * defaultCmd argument, then loading ends with no load start and no items.
     */
    private void empty(JSONObject response, String defaultCmd) {
        //标识battle整个数据为空
        if (mListener != null) {
            mListener.onFinish(true, defaultCmd);
        }
        notifyLoadEnd(false, null);
    }

    public interface OnRequestMeetTabDataListener {
        public void onFinish(boolean empty, String defaultCmd);
    }
}
