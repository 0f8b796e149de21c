/*
 * Fetches data from the "sys/maintenance" API, which takes no parameters, and reports the result
 * to a caller-supplied callback. Any "maintenance" object in the response's data is stored through
 * GamePreference before the callback sees it. A nonzero "errno" goes to onFailed with "errmsg",
 * and a transport error goes to onFailed with the exception message.
 */
package com.baidu.yiju.app.manager;

import android.util.Pair;

import com.baidu.yiju.app.preference.GamePreference;

import common.network.mvideo.MVideoCallback;
import common.network.mvideo.MVideoClient;
import common.network.mvideo.MVideoRequest;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MaintenanceManager {

    public static void requestData(final DataCallback callback) {
        final MVideoRequest request = new MVideoRequest() {
            @Override
            public List<Pair<String, String>> getParameters() {
                return Collections.emptyList();
            }

            @Override
            public String getApiName() {
                return "sys/maintenance";
            }
        };

        MVideoClient.getInstance().call(request, new MVideoCallback() {
            @Override
            public void onResponse(JSONObject result) {
                if (result == null) {
                    return;
                }
                try {
                    final int errno = result.optInt("errno");
                    final String errmsg = result.optString("errmsg");

                    // With a null callback, a nonzero errno does not return here, so any "data" in
                    // that response is still parsed below.
                    if (errno != 0 && callback != null) {
                        callback.onFailed(errmsg);
                        return;
                    }

                    final JSONObject data = result.optJSONObject("data");
                    if (data == null) {
                        return;
                    }

                    // The preference is updated whether or not a callback exists, and before
                    // onSuccess runs.
                    if (data.has("maintenance")) {
                        GamePreference.parseMaintenanceData(data.optJSONObject("maintenance"));
                    }
                    if (callback != null) {
                        callback.onSuccess(data);
                    }

                } catch (Exception e) {
                    // Exceptions from parsing or from the callback are only printed and are not
                    // passed to the caller.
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
     * Both methods are reached only when the callback is non-null, so callers may pass null.
     */
    public interface DataCallback {
        public void onSuccess(JSONObject data);

        public void onFailed(String msg);
    }

}
