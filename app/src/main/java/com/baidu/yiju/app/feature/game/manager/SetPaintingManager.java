/*
 * Sets a painting by type through the "painting/setpainting" API and reports the result to an
 * optional listener. Each call builds its own request and callback. The type passed in is handed
 * back to onSuccess.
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
 * 设置画作
 */

public class SetPaintingManager {

    public static void setPaint(final int type, final String paintingId, final ILoadListener listener) {

        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> parameters = new ArrayList<>();
                if (!TextUtils.isEmpty(paintingId)) {
                    parameters.add(Pair.create("painting_id", paintingId));
                }

                // type is always sent as decimal text, so 2 becomes "2", while an empty painting
                // id is left out.
                parameters.add(Pair.create("type", "" + type));

                return parameters;
            }

            @Override
            public String getApiName() {
                return "painting/setpainting";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (listener == null) {
                        return;
                    }
                    // A missing errno reads as 0 and counts as success. A non-zero value passes
                    // the server's errmsg to onFail.
                    int error = response.optInt("errno");
                    String msg = response.optString("errmsg");
                    if (error != 0) {
                        listener.onFail(msg);
                        return;
                    }
                    listener.onSuccess(type);
                } catch (Exception e) {
                    // Exceptions, such as one from a null response, become onFail with the
                    // exception message.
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

        /**
         * 设置画作成功
         *
         * @param type 设置的类型
         */
        void onSuccess(int type);

        void onFail(String errMsg);
    }
}
