// Stand-in for the Turbonet SDK's TurbonetContext: holds the app's identity and config and owns
// one engine.
package com.baidu.turbonet.net;

import android.content.Context;

public class TurbonetContext {

    private final Context mContext;
    private final String mAppName;
    private final String mCuid;
    private final TurbonetConfig mConfig;
    private final TurbonetEngine mEngine;

    public TurbonetContext(Context context, String appName, String cuid, TurbonetConfig config) {
        mContext = context;
        mAppName = appName;
        mCuid = cuid;
        mConfig = config;
        mEngine = new TurbonetEngine(config);
    }

    public TurbonetEngine getTurbonetEngine() {
        return mEngine;
    }
}
