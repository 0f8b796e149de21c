/*
 * Saves a drawing by sending its picture URL and its round, room and question ids to
 * user/paintingsave through the shared MVideoClient. The request is an anonymous MVideoRequest
 * that builds a fresh parameter list each time it is read, and the data field of the response
 * decides which PaintingSaveCallback method runs.
 */
package com.baidu.yiju.bos;

import android.text.TextUtils;
import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PaintingSaveModel {

    /**
     * Calls user/paintingsave with the four ids. On success the returned data string is passed on
     * as the paint id.
     */
    public void loadUserInfo(final String bosPicUrl,final String roundId, final String questionId,
                                final String roomId, final PaintingSaveCallback callback) {
        MVideoRequest request = new MVideoRequest() {

            @Override
            public List<Pair<String, String>> getParameters() {
                // Values go in exactly as the caller passed them, null included, in this fixed
                // order.
                List<Pair<String, String>> params = new ArrayList<>();
                params.add(Pair.create("bos_pic_url", bosPicUrl));
                params.add(Pair.create("round_id", roundId));
                params.add(Pair.create("room_id", roomId));
                params.add(Pair.create("question_id", questionId));
                return params;
            }

            @Override
            public String getApiName() {
                return "user/paintingsave";
            }
        };


        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject response) {
                // Any exception thrown here, including one from the callback methods, is caught
                // and dropped, so in that case neither callback may run.
                try {
                    String data = response.optString("data");
                    // optString gives "" for a missing field and "null" for JSON null; both count
                    // as failure.
                    if(!TextUtils.isEmpty(data) && !"null".equals(data)){
                        callback.onSuccess(data);
                    }else {
                        callback.onFailed();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailure(Exception e) {
                // A client-reported failure ends in the same onFailed as an empty data field, so
                // callers cannot tell the two apart.
                callback.onFailed();
            }
        });


    }


    public interface PaintingSaveCallback {
        void onSuccess(String paintId);
        void onFailed();
    }

}
