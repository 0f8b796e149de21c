/*
 * Fetches data from the "user/baninfo" API, which takes no parameters, and reports the result to a
 * caller-supplied callback. The request is an anonymous MVideoRequest passed to MVideoClient; the
 * response arrives in onResponse or onFailure. A nonzero "errno" goes to onFailed with the
 * server's "errmsg", and a transport error goes to onFailed with the exception message. A success
 * hands over only the response's "data" object.
 */
package com.baidu.yiju.app.manager;

import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class BannedManager {

    public static void requestData(final DataCallback callback) {
        final MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return Collections.emptyList();
            }

            @Override
            public String getApiName() {
                return "user/baninfo";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject result) {
                // A null response ends silently, and neither callback method is called.
                if (result == null) {
                    return;
                }
                try {
                    // optInt returns 0 when "errno" is absent, so a response without it is treated
                    // as a success.
                    final int errno = result.optInt("errno");
                    final String errmsg = result.optString("errmsg");

                    if (errno != 0) {
                        if(callback != null) {
                            callback.onFailed(errmsg);
                        }
                        return;
                    }

                    final JSONObject data = result.optJSONObject("data");
                    // A success response with no "data" object also returns without calling the
                    // callback.
                    if (data == null) {
                        return;
                    }

                     if (callback != null) {
                        callback.onSuccess(data);
                     }

                } catch (Exception e) {
                    // Any exception here, including one thrown by the callback's own onSuccess or
                    // onFailed, is only printed and is not passed to the caller.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    callback.onFailed(e.getMessage());
                }
            }
        }, 1);
    }

    /**
     * Every call site checks the callback for null first, so callers may pass null when they do
     * not need the result.
     */
    public interface DataCallback {

        /**
         * 请求成功
         */
        public void onSuccess(JSONObject data);

        /**
         * 请求失败
         */
        public void onFailed(String msg);

    }
}
