package com.baidu.searchbox.http.cookie;

import java.util.List;

/**
 * Stand-in for the searchbox HTTP cookie contract: which cookies a request sends and where the
 * cookies of a response are kept.
 */
public interface CookieManager {
    String getCookie(String url);

    void storeCookie(String url, List<String> cookies);
}
