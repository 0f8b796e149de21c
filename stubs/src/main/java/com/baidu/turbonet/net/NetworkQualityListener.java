// Stand-in for the Turbonet SDK's NetworkQualityListener: callbacks run on the given executor.
package com.baidu.turbonet.net;

import java.util.concurrent.Executor;

public abstract class NetworkQualityListener {

    private final Executor mExecutor;

    public NetworkQualityListener(Executor executor) {
        mExecutor = executor;
    }

    public Executor getExecutor() {
        return mExecutor;
    }

    public abstract void onNetworkQualityObservation(int quality);

    public abstract void onNetworkQualityStats(String stats);
}
