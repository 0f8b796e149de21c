package com.baidu.searchbox.process.ipc.delegate;

import android.os.Bundle;

/**
 * Stand-in for the IPC delegation result: the bundle the delegation returned and whether the
 * call went through.
 */
public class DelegateResult {
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;

    public final int mStatus;
    public final Bundle mResult;

    DelegateResult(int status, Bundle result) {
        mStatus = status;
        mResult = result != null ? result : new Bundle();
    }

    public boolean isOk() {
        return mStatus == STATUS_OK;
    }
}
