/*
 * Holds one string that parseData reads from the cmd key. Null input leaves awardInfo unchanged,
 * and a missing key sets it to an empty string.
 */
package com.baidu.yiju.app.feature.index.entity;

import org.json.JSONObject;

public class RegisterSuccDlgEntity {
    public String awardInfo;

    public RegisterSuccDlgEntity() {
    }

    public void parseData(JSONObject jsonobj) {
        if(null == jsonobj) {
            return;
        } else {
            this.awardInfo = jsonobj.optString("cmd");
        }
    }
}
