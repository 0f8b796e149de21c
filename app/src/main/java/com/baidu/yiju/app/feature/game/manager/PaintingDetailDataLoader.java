/*
 * Loads one painting's detail from the "painting/detail" API and feeds it to the feed container as
 * a fixed sequence of items. Initialize, load-more and refresh all send the same request, and the
 * loader itself receives the response. A good response produces a head item, hands a parsed entity
 * to the listener, then adds content and player items. All of these sit between load-start and
 * load-end notifications.
 */
package com.baidu.yiju.app.feature.game.manager;

import android.text.TextUtils;
import android.util.Pair;

import com.baidu.rm.widget.feedcontainer.DataLoader;
import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.game.entity.PaintingDetailEntity;
import com.baidu.yiju.app.feature.game.template.PaintingDetailStyle;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 画作详情数据加载器
 */
public class PaintingDetailDataLoader extends DataLoader<JSONObject> implements MVideoCallback {

    /**
     * Optional extra parameter, sent only when non-empty.
     */
    private String mExt;
    private OnRequestDataListener mListener;
    private String mPaintingId;

    public PaintingDetailDataLoader(String ext, String paintingId, OnRequestDataListener listener) {
        mExt = ext;
        mListener = listener;
        mPaintingId = paintingId;
    }

    @Override
    protected void doInitialize() {
        request();
    }

    /**
     * Load-more repeats the same detail request as initialize and refresh.
     */
    @Override
    protected void doLoadMore() {
        request();
    }

    @Override
    protected void doRefresh() {
        request();
    }

    private void request() {

        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new LinkedList<>();
                // ext is skipped when empty, while painting_id is always sent, even when it is
                // null or empty.
                if (!TextUtils.isEmpty(mExt))
                    parameters.add(Pair.create("ext", mExt));

                parameters.add(Pair.create("painting_id", mPaintingId));

                return parameters;
            }

            @Override
            public String getApiName() {
                return "painting/detail";
            }
        };

        MVideoClient.getInstance().call(request, this);
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null response returns without any notification, so no load end, empty state or error
        // is reported.
        if (response == null) {
            return;
        }
        try {
            int error = response.optInt("errno");
            String msg = response.optString("errmsg");
            // A non-zero errno, like a missing data object below, shows the deleted-painting empty
            // state instead of an error.
            if (error != 0) {
                empty();
                return;
            }

            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                empty();
                return;
            }
            notifyLoadStart(response);
            // The listener receives the parsed entity after the head item and before the content
            // and player items.
            notifyLoadItem(PaintingDetailStyle.ITEM_HEAD, data);
            PaintingDetailEntity videoEntity = PaintingDetailEntity.parseData(data);
            mListener.onFinish(videoEntity);
            notifyLoadItem(PaintingDetailStyle.ITEM_CONTENT, data);
            notifyLoadItem(PaintingDetailStyle.ITEM_PLAYER, data);
            notifyLoadEnd(false, response);
        } catch (Exception e) {
            // Exceptions thrown while parsing or notifying are reported through the same path as
            // network failures.
            onFailure(e);
        }
    }

    @Override
    public void onFailure(Exception exception) {
        // The error notice carries only the exception message, which may be null.
        notifyError(exception.getMessage());
    }

    private void empty() {
        notifyEmpty("画作已被删除，去看看别的吧", R.drawable.icon_paint_deleted);
    }

    public interface OnRequestDataListener {
        void onFinish(PaintingDetailEntity entity);
    }
}
