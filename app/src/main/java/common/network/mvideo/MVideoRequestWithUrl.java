/*
 * Declares a deprecated request type that supplies its own HttpUrl.
 */
package common.network.mvideo;

import okhttp3.HttpUrl;

@Deprecated
public interface MVideoRequestWithUrl extends MVideoRequest{
    HttpUrl getHttpUrl();
}
