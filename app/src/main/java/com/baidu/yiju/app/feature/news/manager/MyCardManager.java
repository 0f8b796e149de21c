/*
 * Fetches the current user's business card from user/businesscard and hands its url and share url
 * to a listener. Every failure ends in onFailure and so in the listener's onFail: a null reply, a
 * non-zero errno, a missing data object, a parse exception or a transport error.
 */
package com.baidu.yiju.app.feature.news.manager;

import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 获取我的名片
 */
public class MyCardManager {

    public static void requestUserCardInfo(final OnCardCallbackListener listener) {

        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = Collections.emptyList();
                return parameters;
            }

            @Override
            public String getApiName() {
                return "user/businesscard";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // The failure paths here call onFailure with null, so its exception argument may
                // be null.
                if (response == null) {
                    onFailure(null);
                    return;
                }
                try {
                    int errNo = response.optInt("errno");
                    if (errNo != 0) {
                        onFailure(null);
                        return;
                    }

                    JSONObject data = response.optJSONObject("data");
                    if (data == null) {
                        onFailure(null);
                        return;
                    }

                    // optString returns an empty string for a missing key, so a data object
                    // without url or share_url still reaches onSuccess, with empty strings.
                    String url = data.optString("url");
                    String shareUrl = data.optString("share_url");

                    if (listener != null) {
                        listener.onSuccess(url, shareUrl);
                    }
                } catch (Exception e) {
                    onFailure(e);
                }

            }

            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    listener.onFail();
                }
            }
        });


    }


    public interface OnCardCallbackListener {
        /**
         * The first argument receives the url field of data.
         */
        public void onSuccess(String data, String shareUrl);

        public void onFail();
    }
}
