/*
 * Supplies the base API address and the path prefix that request URLs are built on.
 */
package common.network.mvideo;

import okhttp3.HttpUrl;

/**
 * 提供API的基础地址(带公共参数的query)和路径前缀
 */
public interface HttpUrlProvider {

    HttpUrl getHttpUrl();

    String getPathPrefix();
}
