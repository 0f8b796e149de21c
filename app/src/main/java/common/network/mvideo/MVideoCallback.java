/*
 * Receives either the JSON response of one API call or the exception that ended it.
 */
package common.network.mvideo;

import org.json.JSONObject;

/**
 * API请求的回调，在flags选择的线程上执行
 */
public interface MVideoCallback {

    void onResponse(JSONObject response);

    void onFailure(Exception exception);
}
