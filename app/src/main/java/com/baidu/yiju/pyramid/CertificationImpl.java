/*
 * Supplies device identity and the user agent to the certification SDK through
 * SecondCertification, taking both from the app's common network parameters.
 */
package com.baidu.yiju.pyramid;

import com.baidu.certification.SecondCertification;
import com.baidu.yiju.app.Application;

import common.network.HttpCommonParams;
import common.network.core.UserAgentManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CertificationImpl implements SecondCertification {

    @Override
    public JSONObject getCuid() {
        JSONObject object = new JSONObject();
        // If a put fails, the exception is only printed and the partly filled object is still
        // returned, so the result is never null.
        try {
            object.put("unique_id", HttpCommonParams.deviceCuid());
            object.put("c3_aid", HttpCommonParams.getAid(Application.get()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    @Override
    public String getUserAgent() {
        return UserAgentManager.getUserAgent();
    }
}
