// Stand-in for the pass (sign-in) SDK class of the same name: see com.baidu.sapi2.stub.AccountStore.
package com.baidu.sapi2.callback;

import com.baidu.sapi2.result.NormalizeGuestAccountResult;

public interface NormalizeGuestAccountCallback {
    void onSuccess(NormalizeGuestAccountResult result);

    void onFailure(NormalizeGuestAccountResult result);
}
