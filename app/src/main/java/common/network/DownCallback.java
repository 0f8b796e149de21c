/*
 * Download callbacks for the result text, the error text and progress updates.
 */
package common.network;

/**
 * HttpPool下载和文件信息请求的回调
 */
public interface DownCallback {

    void onload(String result);

    void onFailed(String error);

    void onUpdate(Integer progress);
}
