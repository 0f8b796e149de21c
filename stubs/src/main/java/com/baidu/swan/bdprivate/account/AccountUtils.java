// Stand-in for the mini-program engine (swan) account helpers: a login goes to the host's account adapter. No engine runs here.
package com.baidu.swan.bdprivate.account;

import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import com.baidu.swan.apps.account.OnSwanAppLoginResultListener;
import com.baidu.swan.apps.ioc.SwanAppRuntime;
import com.baidu.swan.bdprivate.account.ioc.ISwanAccountAdapter;

public class AccountUtils {

    public static void loginAnyProcess(FragmentActivity activity, boolean forceLogin, Bundle data, OnSwanAppLoginResultListener listener) {
        SwanAppRuntime.hostAdapter(ISwanAccountAdapter.class).login(activity, data, listener);
    }
}
