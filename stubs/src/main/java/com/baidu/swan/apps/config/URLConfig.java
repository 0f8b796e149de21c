// Stand-in for the mini-program engine (swan) server addresses. The host is the setting swan.host (default: this machine). No engine runs here.
package com.baidu.swan.apps.config;

public class URLConfig {

    public static final String BAIDU_HOST = System.getProperty("swan.host", "http://127.0.0.1");

    /** The engine's common query parameters; the stand-in adds none. */
    public static String processCommonParams(String url) {
        return url;
    }
}
