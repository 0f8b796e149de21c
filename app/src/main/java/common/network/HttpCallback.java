/*
 * Request callbacks for the parsed JSON reply or the error text.
 */
package common.network;

import org.json.JSONObject;

/**
 * HttpPool表单/JSON请求的回调，在发起请求的线程的Looper上执行
 */
public interface HttpCallback {

    void onload(JSONObject response);

    void onFailed(String error);
}
