/*
 * Routes host invocations to a registered IHostManager chosen by id, then calls the named public
 * method on it by reflection. The constructor first builds the injected list holder. It then
 * copies every provided manager into a map keyed by getId(), and onInvokeHostInHost reads only
 * from that map.
 */
package com.baidu.rm.aps;

import com.baidu.pyramid.annotation.component.DefaultListHolder;
import com.baidu.pyramid.annotation.component.ListHolder;
import com.baidu.searchbox.NoProGuard;
import com.baidu.searchbox.aps.invoker.callback.InvokerCallback;
import com.baidu.searchbox.plugin.api.PluginInvokeException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class InvokerCallbackImpl extends InvokerCallback implements NoProGuard {

    /**
     * Keyed by IHostManager.getId(); when two managers share an id, the one added last is the one
     * kept.
     */
    private Map<Integer, IHostManager> mManagers;

    public InvokerCallbackImpl() {
        super();
        // This call must come before the loop below, because the loop reads mInjectedManagers.
        initmInjectedManagers();
        mManagers = new HashMap<Integer, IHostManager>();

        if (mInjectedManagers != null && mInjectedManagers.getList() != null) {
            for (IHostManager iHostManager : mInjectedManagers.getList()) {
                putManager(iHostManager);
            }
        }

    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object onInvokeHostInHost(int targetTransferId, String methodName, Class[] classes, Object[] objects, String requestFrom)
            throws NoSuchMethodException, PluginInvokeException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // The autoboxed id is looked up in the map; an id with no registered manager is rejected
        // with PluginInvokeException.
        IHostManager hostManager = mManagers.get(targetTransferId);

        if (hostManager == null) {
            throw new PluginInvokeException(String.format("找不到%s对应Manager", targetTransferId));
        }

        // getMethod finds only public methods, inherited ones included, that exactly match the
        // parameter types; otherwise it throws NoSuchMethodException. Exceptions from invoke
        // propagate to the caller.
        Method method = hostManager.getClass().getMethod(methodName, classes);
        Object result = method.invoke(hostManager, objects);

        return result;
    }

    private void putManager(IHostManager iHostManager) {
        mManagers.put(iHostManager.getId(), iHostManager);
    }

    @Override
    public boolean supportMultiProcess() {
        return false;
    }

    ListHolder<IHostManager> mInjectedManagers;

    public void initmInjectedManagers() {
        mInjectedManagers = DefaultListHolder.create();
        mInjectedManagers.setList(new IHostManager_InvokerCallbackImpl_ListProvider());
    }
}
