// Stand-in for the mini-program engine (swan) app configuration of server hosts, all read from the setting swan.host (default: this machine). No engine runs here.
package com.baidu.swan.apps.config;

public class AppConfig {

    public static String getSearchboxHostForHttps11() {
        return URLConfig.BAIDU_HOST;
    }

    public static String getGameServerHost() {
        return URLConfig.BAIDU_HOST;
    }
}
