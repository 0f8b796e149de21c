// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.result;

import java.util.HashMap;
import java.util.Map;

public class OpenBdussResult extends SapiResult {
    public String bduss;
    public String displayname;
    public int flag;
    public String openBduss;
    public Map<String, String> tplStokenMap = new HashMap<>();
    public String uid;
    public String unionid;
}
