package com.baidu.searchbox.cloudcontrol;

import android.util.Log;

/**
 * Stand-in for the cloud-control SDK. Its server can't be had, so a request is only logged.
 */
public class CloudControlManager {
    private static final String TAG = "CloudControl";
    private static final CloudControlManager INSTANCE = new CloudControlManager();

    private CloudControlManager() {
    }

    public static CloudControlManager getInstance() {
        return INSTANCE;
    }

    public void requestCloudControl(String runType) {
        Log.i(TAG, "requestCloudControl runType=" + runType);
    }
}
