// Stand-in for the second-certification SDK's host interface: what the app hands the SDK about
// the device (cuid) and its user agent.
package com.baidu.certification;

import org.json.JSONObject;

public interface SecondCertification {

    JSONObject getCuid();

    String getUserAgent();
}
