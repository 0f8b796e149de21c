/*
 * Holds one process-wide factory set by initialize, which replaces any earlier one; getInstance
 * throws IllegalStateException until then, and subclasses create the HttpDnsConfig and RealSigner.
 */
package common.network;

import common.network.dns.HttpDnsConfig;
import common.network.sign.RealSigner;

public abstract class NetworkAppFactory {
    private static NetworkAppFactory sInstance;

    public static void initialize(NetworkAppFactory appFactory) {
        sInstance = appFactory;
    }

    public static NetworkAppFactory getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("网络库未初始化");
        }
        return sInstance;
    }

    public abstract HttpDnsConfig createHttpDnsConfig();
    public abstract RealSigner createRealSigner();
}
