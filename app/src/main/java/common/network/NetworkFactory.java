/*
 * Same single-instance holder for the networking core: initialize must run before getInstance,
 * which otherwise throws IllegalStateException, and subclasses create the okhttp3 CookieJar,
 * GlobalConfig and UserAgentConfig.
 */
package common.network;

import common.network.core.GlobalConfig;
import common.network.core.UserAgentConfig;

import okhttp3.CookieJar;

public abstract class NetworkFactory {
    private static NetworkFactory sInstance;

    public static void initialize(NetworkFactory appFactory) {
        sInstance = appFactory;
    }

    public static NetworkFactory getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("网络库未初始化");
        }
        return sInstance;
    }

    public abstract CookieJar createCookieJar();
    public abstract GlobalConfig createGlobalConfig();
    public abstract UserAgentConfig createUserAgentConfig();
}
