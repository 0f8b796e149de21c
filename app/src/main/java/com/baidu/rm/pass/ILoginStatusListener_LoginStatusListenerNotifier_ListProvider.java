package com.baidu.rm.pass;

import com.baidu.pyramid.annotation.Provider;
import com.baidu.rm.pass.ioc.ILoginStatusListener;
import com.baidu.yiju.app.feature.login.GlobalLoginStatusListener;
import com.baidu.yiju.app.login.session.LoginSessionManager;
import com.baidu.yiju.im.IMSDKLoginStatusListener;
import com.baidu.yiju.log.ActivationLogger;
import com.baidu.yiju.swan.account.SwanAccountAdapter_Factory;

import java.util.ArrayList;
import java.util.List;

public class ILoginStatusListener_LoginStatusListenerNotifier_ListProvider implements Provider {
    @Override
    public Object get() {
        // The cookies are updated first, so every later listener already sees the new BDUSS there.
        // Login sessions come last: their callbacks may open other screens.
        List<ILoginStatusListener> list = new ArrayList<ILoginStatusListener>();
        list.add(new GlobalLoginStatusListener());
        list.add(new IMSDKLoginStatusListener());
        list.add(new ActivationLogger.ActivationLoginListener());
        list.add(SwanAccountAdapter_Factory.get());
        list.add(LoginSessionManager.INSTANCE);
        return list;
    }
}
