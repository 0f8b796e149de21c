package com.baidu.ubc;

import com.baidu.pyramid.runtime.service.ServiceReference;

import org.json.JSONObject;

/**
 * Stand-in for the UBC statistics service as the app reaches it through pyramid's ServiceManager.
 */
public interface UBCManager {
    ServiceReference SERVICE_REFERENCE = new ServiceReference("ubc", "UBC");

    void onEvent(String id, JSONObject content);

    Flow beginFlow(String id);

    void flowSetValueWithDuration(Flow flow, String value);

    void flowEnd(Flow flow);
}
