/*
 * Returns the zid from whichever process asks: the main process computes it directly through
 * FH.gzfi keyed on the logged-in uid, while other processes call GetZidWithDelegation over a
 * content provider, which has the main process compute it and send it back in a Bundle.
 */
package com.baidu.yiju.swan;

import android.content.Context;

import com.baidu.searchbox.process.ipc.delegate.DelegateResult;
import com.baidu.searchbox.process.ipc.delegate.DelegateUtils;
import com.baidu.searchbox.process.ipc.util.ProcessUtils;
import com.baidu.sofire.ac.FH;
import com.baidu.swan.apps.ioc.interfaces.ISwanAppZidManager;
import com.baidu.yiju.app.Application;
import com.baidu.yiju.app.login.LoginController;

/**
 * 提供用于获取Zid的方法
 *
 */
public class SwanAppZidManager implements ISwanAppZidManager {

    @Override
    public String getZidAnyProcess(Context context) {
        if (!ProcessUtils.isMainProcess()) {
            return getZidWithDelegation(context);
        } else {
            return getZid();
        }
    }

    private static String getZid() {
        return FH.gzfi(Application.get(), LoginController.getUID(), 2110, null);
    }

    private String getZidWithDelegation(Context context) {
        // A failed cross-process call, or a reply without the RESULT key, gives an empty string
        // rather than null.
        DelegateResult result = DelegateUtils.callOnMainWithContentProvider(context, GetZidWithDelegation.class, null);
        if (result.isOk()) {
            return result.mResult.getString(GetZidWithDelegation.RESULT, "");
        }
        return "";
    }
}
