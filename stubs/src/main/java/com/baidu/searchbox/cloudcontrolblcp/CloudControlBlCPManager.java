package com.baidu.searchbox.cloudcontrolblcp;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the cloud-control long-connection SDK. There is no long connection here; the
 * registration is only logged.
 */
public class CloudControlBlCPManager {
    private static final CloudControlBlCPManager INSTANCE = new CloudControlBlCPManager();

    private CloudControlBlCPManager() {
    }

    public static CloudControlBlCPManager getInstance() {
        return INSTANCE;
    }

    public void registerConnectStateListener(Context context) {
        Log.i("CloudControlBlCP", "registerConnectStateListener");
    }
}
