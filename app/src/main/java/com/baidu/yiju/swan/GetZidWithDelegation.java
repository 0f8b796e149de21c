/*
 * Runs on the main-process side of a content-provider call: execCall ignores its argument, asks
 * the runtime's zid manager for the zid and returns it in a new Bundle under RESULT.
 */
package com.baidu.yiju.swan;

import android.os.Bundle;

import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.searchbox.process.ipc.delegate.provider.ProviderDelegation;
import com.baidu.swan.apps.ioc.SwanAppRuntime;

/**
 * Fetch zid in main process and return it back to sub process
 */
public class GetZidWithDelegation extends ProviderDelegation {

    public static final String RESULT = "result";

    @Override
    public Bundle execCall(Bundle arg) {
        String zid = SwanAppRuntime.getZidManagerRuntime().getZidAnyProcess(AppRuntime.getAppContext());
        Bundle result = new Bundle();
        result.putString(RESULT, zid);
        return result;
    }
}
