/*
 * Declares a network client with setters for the URL, headers, timeouts, retry count and extras, a
 * synchronous POST of string form data that returns a NetResponse, and a cancel call.
 */
package com.baidu.yiju.app.feature.audioroom.network;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:网络请求接口
 */

public interface INetWork {
    void setUrl(String url);

    void setHeaderData(HashMap<String, String> headerData);

    NetResponse postSync(Map<String, String> data);

    void setConnectTimeout(int connectTimeout);

    void setReadTimeout(int readTimeout);

    void setRetryCount(int count);

    void setExtra(Map<String, Object> extra);

    void cancel();
}
