/*
 * Serves a cross-process provider call by fetching the current sids string from SidsManager
 * through the application context.
 */
package com.baidu.yiju.swan.sids;

import android.os.Bundle;

import com.baidu.searchbox.process.ipc.delegate.provider.ProviderDelegation;
import com.baidu.yiju.app.Application;

import common.abtest.SidsManager;

public class SidsDelegation extends ProviderDelegation {
    private static final String SID_RESULT = "sid";

    @Override
    public Bundle execCall(Bundle arg) {
        String sids = SidsManager.getInstance(Application.get()).getSids();
        // The value goes under key "sid" in the inherited mResult bundle, which is then returned.
        mResult.putString(SID_RESULT, sids);
        return mResult;
    }
}
