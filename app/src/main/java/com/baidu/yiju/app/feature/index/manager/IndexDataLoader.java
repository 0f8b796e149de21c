/*
 * Loads the home hall screen for a feed container. Initialize, refresh and load-more all send the
 * same parameterless home/hall request. A successful reply is split into sections and handed to
 * the DataLoader base between notifyLoadStart and notifyLoadEnd, each under a fixed integer item
 * type and in a set order. A nonzero errno goes to notifyError, and a reply without a data object
 * goes to notifyEmpty. After the end notice, the optional IDataCallback is told that the data
 * changed.
 */
package com.baidu.yiju.app.feature.index.manager;

import android.graphics.Rect;
import android.util.Pair;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.rm.widget.feedcontainer.FeedContainer;
import com.baidu.rm.widget.feedcontainer.FeedLayout;
import com.baidu.yiju.R;
import com.baidu.yiju.app.preference.GamePreference;
import com.baidu.yiju.app.preference.IndexPreference;
import com.baidu.yiju.utils.CommonUtil;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页数据控制器
 */
@Deprecated
public class IndexDataLoader extends DataLoader<JSONObject> implements MVideoCallback {
    /**
     * Optional listener that is told after each fully parsed reply; it may be null.
     */
    private IDataCallback mDataCallback;
    private FeedContainer mContainer;

    public void setDataCallback(IDataCallback callback) {
        mDataCallback = callback;
    }

    public IndexDataLoader(FeedContainer container) {
        mContainer = container;
    }

    @Override
    protected void doLoadMore() {
        requestData();
    }

    @Override
    protected void doRefresh() {
        requestData();
    }

    @Override
    protected void doInitialize() {
        requestData();
    }

    @Override
    public void onResponse(JSONObject data) {
        // A null reply is dropped without any notification.
        if (data == null) {
            return;
        }
        try {
            int errno = data.optInt("errno");
            String errMsg = data.optString("errmsg");
            boolean isSuccess = errno == 0;
            if (!isSuccess) {
                notifyError(errMsg);
                return;
            }
            JSONObject jsonObject = data.optJSONObject("data");
            if (jsonObject == null) {
                empty(data);
                return;
            }
            parseData(jsonObject);
        } catch (Exception e) {
            onFailure(e);
        }
    }

    public void parseData(JSONObject jsonObject) {
        // Any has_more value above 0 means more pages. A missing key reads as 0, so it gives
        // false.
        boolean hasMore = jsonObject.optInt("has_more") > 0;
        notifyLoadStart(jsonObject);

        if (jsonObject.has("user_info")) {
            JSONObject obj = jsonObject.optJSONObject("user_info");
            notifyLoadItem(2, obj);
        }

        if (jsonObject.has("operation")) {
            // This section passes the whole data object, not only its operation value.
            notifyLoadItem(3, jsonObject);
        }

        if (jsonObject.has("banner")) {
            JSONObject obj = jsonObject.optJSONObject("banner");
            notifyLoadItem(4, obj);
        }

        // The control card is emitted between the banner and hot_room items, which keeps that item
        // order.
        parseCard(jsonObject);

        if (jsonObject.has("hot_room")) {
            JSONObject obj = jsonObject.optJSONObject("hot_room");
            notifyLoadItem(8, obj);
        }

        if (jsonObject.has("maintenance")) {
            // Maintenance data is stored through GamePreference instead of being emitted as a feed
            // item.
            GamePreference.parseMaintenanceData(jsonObject.optJSONObject("maintenance"));
        }
        notifyLoadEnd(hasMore, jsonObject);
        if (mDataCallback != null) {
            mDataCallback.onDataLoad();
        }
    }

    private void parseCard(JSONObject jsonObject) {
        // A missing control key, or one that is JSON null, emits nothing from this card.
        if (jsonObject.isNull("control")) {
            return;
        }
        JSONObject obj = jsonObject.optJSONObject("control");
        if (obj == null) {
            return;
        }
        notifyLoadItem(5, obj);
        try {
            // getJSONArray throws if list is absent or is not an array. The catch then ends the
            // method after item 5 was already emitted, so item 7 and parseCourse are skipped.
            JSONArray jsonArray = obj.getJSONArray("list");
            // An empty list also stops here, after item 5 but before item 7 and parseCourse.
            if (jsonArray.length() == 0) {
                return;
            }
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                // Only entries with is_long exactly 1 are emitted, one item each, in list order.
                // For example, entries with is_long 1, 0, 1 emit two type 9 items. A non-object
                // entry throws and aborts the rest of the card.
                boolean isLDJData = object.optInt("is_long") == 1;
                if (isLDJData) {
                    notifyLoadItem(9, object);
                }
            }

            notifyLoadItem(7, obj);
            IndexPreference.parseCourse(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void empty(JSONObject data) {
        // Shows the empty state with a blank message and the no_data drawable; the reply itself is
        // not used.
        notifyEmpty("", R.drawable.no_data);
    }

    @Override
    public void onFailure(Exception e) {
        notifyError(e.getMessage());
    }

    public void requestData() {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {

                return Collections.emptyList();
            }

            @Override
            public String getApiName() {
                return "home/hall";
            }
        };
        MVideoClient.getInstance().call(request, this);
    }

    private void initLoadLayout() {
        // Builds one FeedLayout whose item decoration puts a 10dp gap above every row, converted
        // to pixels with the parent's context.
        FeedLayout feedLayout = FeedLayout.create(1, mContainer, new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = CommonUtil.dip2px(parent.getContext(), 10.0F);
            }
        });
        notifyLoadLayout(feedLayout);
    }

    public interface IDataCallback {

        /**
         * 数据更新 刷新
         */
        void onDataLoad();
    }
}
