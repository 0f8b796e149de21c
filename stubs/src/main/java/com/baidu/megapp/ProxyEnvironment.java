// Stand-in for the plugin runtime (megapp) environment. No plugin code runs here, so no plugin's
// environment is ever entered.
package com.baidu.megapp;

public class ProxyEnvironment {

    public static boolean isEnterProxy(String packageName) {
        return false;
    }
}
