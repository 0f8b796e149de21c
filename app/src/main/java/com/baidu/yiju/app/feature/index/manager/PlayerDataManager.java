/*
 * Fetches pages of the "home/player" API and hands each result to one listener. refresh resets the
 * page number to 1, and doLoadMore raises it by one before requesting. Replies come back through
 * onResponse or onFailure, because this object is passed to MVideoClient as the callback. On a
 * failure pn steps back by one, but never below 1, so the next load-more asks for the same page
 * again. On success the listener gets only the inner "data" object.
 */
package com.baidu.yiju.app.feature.index.manager;

import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * Pages through "home/player". Unlike HotRoomDataManager, no onStart is sent before a refresh.
 */
public class PlayerDataManager implements MVideoCallback {
    private ILoadListener mListener;
    /**
     * Current page number, starting at 1. Example: at pn 3, a load-more sends 4; if that request
     * fails, pn returns to 3.
     */
    private int pn = 1;
    /**
     * Replaced by every requestData call, so refresh and load-more reuse the most recent type.
     */
    private int mType = 1;

    public void setLoadListener(ILoadListener listener) {
        mListener = listener;
    }

    public void doLoadMore() {
        pn++;
        requestData(mType);
    }

    public void refresh() {
        pn = 1;
        requestData(mType);
    }


    @Override
    public void onResponse(JSONObject data) {
        // A null reply counts as a failure here, so a load-more's page step is undone.
        if (data == null) {
            onFailure(null);
            return;
        }
        try {
            // optInt yields 0 when "errno" is absent, so a reply without that key is treated as
            // success.
            int errno = data.optInt("errno");
            boolean isSuccess = errno == 0;
            if (!isSuccess) {
                onFailure(null);
                return;
            }
            JSONObject jsonObject = data.optJSONObject("data");
            if (jsonObject == null) {
                onFailure(null);
                return;
            }
            if (mListener!=null){
                mListener.onSuccess(jsonObject);
            }
        } catch (Exception e) {
            // Also reached when the listener's onSuccess throws, so pn is stepped back even though
            // the data arrived.
            onFailure(e);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // The guard keeps pn at 1 or above, so a failed refresh leaves pn at 1.
        if (pn > 1) {
            pn--;
        }
        if (mListener!=null){
            mListener.onFailed();
        }
    }

    /**
     * Stores type for later refresh and load-more without resetting pn, so a direct call requests
     * the current page.
     */
    public void requestData(final int type) {
        mType = type;
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new LinkedList<>();
                // pn is read from the field when parameters are requested, not when the request is
                // built.
                list.add(Pair.create("pn", String.valueOf(pn)));
                // type comes from the captured argument, while pn is read live from the field.
                list.add(Pair.create("type", String.valueOf(type)));
                return list;
            }

            @Override
            public String getApiName() {
                return "home/player";
            }
        };
        MVideoClient.getInstance().call(request, this);
    }

    public interface ILoadListener {
        void onSuccess(JSONObject data);

        void onFailed();
    }
}
