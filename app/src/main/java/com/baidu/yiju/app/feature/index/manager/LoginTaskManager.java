/*
 * Sends one parameterless task/signin request and reports the outcome to the given listener.
 * Success needs a non-null reply with errno 0 and a data object, and only that data object is
 * passed to onSuccess. Every other outcome, including a thrown exception, ends in onFail.
 */
package com.baidu.yiju.app.feature.index.manager;

import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class LoginTaskManager {
    /**
     * A null listener is allowed: the request is still sent, but its result is ignored.
     */
    public static void requestData( final ILoadListener listener) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return Collections.emptyList();
            }

            @Override
            public String getApiName() {
                return "task/signin";
            }
        };
        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject data) {
                try {
                    if (listener == null) {
                        return;
                    }
                    if (data==null){
                        listener.onFail();
                        return;
                    }
                    int errno = data.optInt("errno");
                    boolean isSuccess = errno == 0;
                    // Any nonzero errno counts as failure, and a missing errno reads as 0.
                    if (!isSuccess){
                        listener.onFail();
                        return;
                    }
                    JSONObject jsonObject = data.optJSONObject("data");
                    if (jsonObject==null){
                        listener.onFail();
                        return;
                    }
                    listener.onSuccess(jsonObject);
                } catch (Exception e) {
                    // This also catches exceptions thrown by the listener's own onSuccess, so a
                    // listener can get onFail right after onSuccess.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (listener!=null){
                    listener.onFail();
                }
            }
        });
    }

    public interface ILoadListener {
        void onSuccess(JSONObject object);

        void onFail();
    }
}
