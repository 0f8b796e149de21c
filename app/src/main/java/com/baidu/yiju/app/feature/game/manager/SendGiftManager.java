/*
 * Sends a gift for a painting through the "painting/sendgift" API and reports the outcome to an
 * optional listener. Each call builds its own request and anonymous callback, and no state is kept
 * between calls.
 */
package com.baidu.yiju.app.feature.game.manager;

import android.text.TextUtils;
import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 发送礼物管理
 */

public class SendGiftManager {

    /**
     * An empty gift id or painting id is left out of the request rather than sent blank.
     */
    public static void sendGift(final String giftId, final String paintingId, final ILoadListener listener) {

        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                if (!TextUtils.isEmpty(giftId)) {
                    parameters.add(Pair.create("gift_id", giftId));
                }

                if (!TextUtils.isEmpty(paintingId)) {
                    parameters.add(Pair.create("painting_id", paintingId));
                }

                return parameters;
            }

            @Override
            public String getApiName() {
                return "painting/sendgift";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // With no listener, the response is ignored entirely.
                    if (listener == null) {
                        return;
                    }
                    // optInt returns 0 when errno is absent, so a response without it counts as
                    // success. A non-zero value passes the server's errmsg to onFail.
                    int error = response.optInt("errno");
                    String msg = response.optString("errmsg");
                    if (error != 0) {
                        listener.onFail(msg);
                        return;
                    }
                    listener.onSuccess();
                } catch (Exception e) {
                    // Exceptions here, such as one from a null response, go to onFailure and reach
                    // the listener as onFail with the exception message.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception exception) {
                if (listener != null) {
                    listener.onFail(exception.getMessage());
                }
            }
        });
    }

    public interface ILoadListener {
        void onSuccess();

        void onFail(String errMsg);
    }
}
