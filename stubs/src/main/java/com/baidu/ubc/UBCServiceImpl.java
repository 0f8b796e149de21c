package com.baidu.ubc;

import android.os.SystemClock;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for the UBC statistics SDK. There is no statistics server: each event and each ended
 * flow is written to logcat under the tag "UBC", so a logged event can be seen there.
 */
class UBCServiceImpl implements UBCManager {
    static final String TAG = "UBC";

    @Override
    public void onEvent(String id, JSONObject content) {
        Log.i(TAG, "event " + id + " " + content);
    }

    @Override
    public Flow beginFlow(String id) {
        return new Flow(id, SystemClock.elapsedRealtime());
    }

    @Override
    public void flowSetValueWithDuration(Flow flow, String value) {
        if (flow == null || flow.isEnded()) {
            return;
        }
        flow.setValueWithDuration(value, SystemClock.elapsedRealtime() - flow.getBeginTime());
    }

    @Override
    public void flowEnd(Flow flow) {
        if (flow == null || flow.isEnded()) {
            return;
        }
        flow.end();
        Log.i(TAG, "flow " + flow.getId() + " duration=" + flow.getDuration() + " " + flow.getValue());
    }
}
