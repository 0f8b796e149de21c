/*
 * Loads the game hall page of one game type from the home/gamehall API and turns it into feed
 * items in page order. Initializing and refreshing both send the same request. onResponse checks
 * errno and the data object; parseData then wraps the items in notifyLoadStart and notifyLoadEnd
 * and calls the optional IDataCallback. Request failures and parse exceptions end in notifyError.
 */
package com.baidu.yiju.app.feature.index.manager;

import android.util.Pair;

import com.baidu.rm.widget.feedcontainer.json.DataLoader;
import com.baidu.rm.widget.feedcontainer.json.FeedContainer;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.index.template.IndexStyle;
import com.baidu.yiju.app.preference.GamePreference;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏首页（狼人杀、你画我猜）数据控制器
 */
public class GameIndexDataLoader extends DataLoader implements MVideoCallback {
    /**
     * 0：狼人杀 1：你画我猜
     */
    private int mType;
    /**
     * May stay null; parseData only calls it when it is set.
     */
    private IDataCallback mDataCallback;

    public GameIndexDataLoader(FeedContainer container, int type) {
        mType = type;
    }

    public void setCallback(IDataCallback callback) {
        mDataCallback = callback;
    }

    @Override
    protected void doInitialize() {
        requestData();
    }

    @Override
    protected void doRefresh() {
        requestData();
    }

    /**
     * 游戏首页只有一页
     */
    @Override
    protected void doLoadMore() {
        notifyLoadEnd(false, null);
    }

    @Override
    public void onResponse(JSONObject data) {
        if (data == null) {
            notifyError("");
            return;
        }
        try {
            // A missing errno reads as 0 and counts as success.
            if (data.optInt("errno") != 0) {
                notifyError(data.optString("errmsg"));
                return;
            }
            JSONObject jsonObject = data.optJSONObject("data");
            // A success without a data object shows the empty state instead of an error.
            if (jsonObject == null) {
                notifyEmpty("", R.drawable.no_data);
                return;
            }
            parseData(jsonObject);
        } catch (Exception e) {
            // Any exception from parsing is reported like a failed request, with its message.
            onFailure(e);
        }
    }

    /**
     * 按页面顺序输出：用户信息、运营位、Banner、匹配、游戏入口、创建+搜索、热门推荐
     */
    private void parseData(JSONObject jsonObject) {
        notifyLoadStart(null);

        JSONObject userInfo = jsonObject.optJSONObject("user_info");
        if (userInfo != null) {
            notifyLoadItem(IndexStyle.ITEM_GAME_USER_INFO, userInfo);
        }

        // has() only tests for the key, so the item is sent even when operation holds no object.
        if (jsonObject.has("operation")) {
            // 运营位模版读取整个data中的operation
            notifyLoadItem(IndexStyle.ITEM_OPERATION, jsonObject);
        }

        JSONObject banner = jsonObject.optJSONObject("banner");
        if (banner != null) {
            notifyLoadItem(IndexStyle.ITEM_BANNER, banner);
        }

        parseControl(jsonObject.optJSONObject("control"));

        JSONObject hotRoom = jsonObject.optJSONObject("hot_room");
        if (hotRoom != null) {
            notifyLoadItem(IndexStyle.ITEM_HOT_RECOMMEND, hotRoom);
        }

        // The maintenance value goes to GamePreference even when it is not an object, in which
        // case null is passed.
        if (jsonObject.has("maintenance")) {
            GamePreference.parseMaintenanceData(jsonObject.optJSONObject("maintenance"));
        }
        // The data callback fires only after all items are sent.
        notifyLoadEnd(false, null);
        if (mDataCallback != null) {
            mDataCallback.onDataLoad();
        }
    }

    /**
     * control.list：第一张卡片为匹配，is_long为1的为游戏入口，最后两张为创建和搜索
     */
    private void parseControl(JSONObject control) {
        // Take a list of four cards where the second and third have is_long 1. The items are then
        // match, two game entrances, and create and search. Match and create/search get the whole
        // control object. An empty list adds nothing, and a single card gives no create/search
        // item.
        if (control == null) {
            return;
        }
        JSONArray list = control.optJSONArray("list");
        if (list == null || list.length() == 0) {
            return;
        }
        notifyLoadItem(IndexStyle.ITEM_MATCH, control);
        for (int i = 0; i < list.length(); i++) {
            JSONObject card = list.optJSONObject(i);
            if (card != null && card.optInt("is_long") == 1) {
                notifyLoadItem(IndexStyle.ITEM_GAME_ENTRANCE, card);
            }
        }
        if (list.length() >= 2) {
            notifyLoadItem(IndexStyle.ITEM_CREATE_SEARCH, control);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // A null exception gives an empty message.
        notifyError(e == null ? "" : e.getMessage());
    }

    private void requestData() {
        // type is the game type given to the constructor. The answer comes back to this loader's
        // onResponse or onFailure.
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new LinkedList<>();
                list.add(Pair.create("type", String.valueOf(mType)));
                return list;
            }

            @Override
            public String getApiName() {
                return "home/gamehall";
            }
        };
        MVideoClient.getInstance().call(request, this);
    }

    public interface IDataCallback {

        /**
         * 数据更新 刷新
         */
        void onDataLoad();
    }
}
