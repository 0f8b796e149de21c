// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.ecommerce.result;

import com.baidu.sapi2.result.SapiResult;
import java.util.HashMap;
import java.util.Map;

public class InvoiceBuildResult extends SapiResult {
    public Map<String, String> map = new HashMap<>();
}
