// Stand-in for the Turbonet SDK's TurbonetEngine. There is no QUIC stack here: requests go through
// OkHttp (see OkHttp3Interceptor). The engine keeps the quality listeners and the alt-QUIC
// whitelist and reports each finished request's time to first byte as a quality observation,
// judged against the "nq" weak policy the app configured.
package com.baidu.turbonet.net;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TurbonetEngine {

    /**
     * Quality values as the listeners read them: 0 good, 3 weak, 4 offline.
     */
    static final int QUALITY_GOOD = 0;
    static final int QUALITY_WEAK = 3;
    static final int QUALITY_OFFLINE = 4;

    private final TurbonetConfig mConfig;
    private final List<NetworkQualityListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile String mWhitelist = "";

    TurbonetEngine(TurbonetConfig config) {
        mConfig = config;
    }

    /**
     * There is no QUIC here, so there is nothing to start.
     */
    public void startAltQuicInterceptor() {
    }

    public void addNetworkQualityListener(NetworkQualityListener listener) {
        mListeners.add(listener);
    }

    public void setAltQuicInterceptorWhitelist(String whitelist) {
        mWhitelist = whitelist == null ? "" : whitelist;
    }

    /**
     * Called by the interceptor after each request: a failed request counts as offline, a slow
     * first byte (over the configured TTFB threshold) as weak.
     */
    void observe(long ttfbMillis, boolean failed) {
        if (!Boolean.TRUE.equals(mConfig.get("nq.network_quality_enabled"))) {
            return;
        }
        Object threshold = mConfig.get("nq.weak_policy_http_ttfb_threshold_ms");
        int quality;
        if (failed) {
            quality = QUALITY_OFFLINE;
        } else if (threshold instanceof Integer && ttfbMillis > (Integer) threshold) {
            quality = QUALITY_WEAK;
        } else {
            quality = QUALITY_GOOD;
        }
        for (final NetworkQualityListener listener : mListeners) {
            final int q = quality;
            listener.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    listener.onNetworkQualityObservation(q);
                }
            });
        }
    }
}
