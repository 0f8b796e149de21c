// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The current session: who is logged in and the session token (BDUSS) of this login.
 */
public class SapiAccount {
    public String uid;
    public String bduss;
    public String ptoken;
    public String displayname;
    public boolean guest;

    public boolean isGuestAccount() {
        return guest;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("uid", uid).put("bduss", bduss).put("ptoken", ptoken)
                .put("displayname", displayname).put("guest", guest);
    }

    public static SapiAccount fromJson(JSONObject json) {
        SapiAccount account = new SapiAccount();
        account.uid = json.optString("uid");
        account.bduss = json.optString("bduss");
        account.ptoken = json.optString("ptoken");
        account.displayname = json.optString("displayname");
        account.guest = json.optBoolean("guest");
        return account;
    }
}
