// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.ecommerce.callback;

import com.baidu.sapi2.ecommerce.result.InvoiceBuildResult;

public interface InvoiceBuildCallback {
    void onFinish(InvoiceBuildResult result);
}
