/*
 * Log request callbacks for the reply text or the error text.
 */
package common.network;

/**
 * HttpPool日志请求的回调
 */
public interface LogCallback {

    void onSuccess(String response);

    void onFailed(String error);
}
