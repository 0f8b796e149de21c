/*
 * Searches for a room through the home/roomsearch endpoint and reports the result to a listener.
 * The request carries the room id and, optionally, a type. The reply is accepted only when it is
 * non-null, has errno 0 and holds a data object; that object goes to onSuccess. Every other
 * outcome ends in onFail.
 */
package com.baidu.yiju.app.feature.index.manager;

import android.text.TextUtils;
import android.util.Pair;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchGameManager {
    /**
     * The arguments are captured as finals, so the request uses the values passed to this call. A
     * null listener still sends the request but drops the result.
     */
    public static void requestData(final String type, final ILoadListener listener, final String roomId) {
        MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                List<Pair<String, String>> list = new ArrayList<>();
                // room_id is always sent as passed, while type is added only when it is neither
                // null nor empty.
                list.add(Pair.create("room_id",roomId));
                if (!TextUtils.isEmpty(type)){
                    list.add(Pair.create("type", type));
                }
                return list;
            }

            @Override
            public String getApiName() {
                return "home/roomsearch";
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
                    // This also catches exceptions from the listener's onSuccess, which can then
                    // be followed by onFail.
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
