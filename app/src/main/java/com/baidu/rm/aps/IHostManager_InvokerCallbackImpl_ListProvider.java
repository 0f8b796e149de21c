/*
 * Supplies the host managers that get injected into InvokerCallbackImpl. Each get() call builds a
 * new list of four managers. The list order matters: where two managers report the same id, the
 * later one replaces the earlier one in the callback's map.
 */
package com.baidu.rm.aps;

import com.baidu.android.app.account.plugin.AccountPluginManager;
import com.baidu.pyramid.annotation.Provider;
import com.baidu.searchbox.UtilityPluginManager;
import com.baidu.searchbox.location.LocationManager;
import com.baidu.searchbox.plugin.api.IMPluginManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class IHostManager_InvokerCallbackImpl_ListProvider implements Provider {
    @Override
    public Object get() {
        List<IHostManager> list = new ArrayList<IHostManager>();
        list.add(new AccountPluginManager());
        list.add(new UtilityPluginManager());
        list.add(new LocationManager());
        list.add(new IMPluginManager());
        return list;
    }
}
