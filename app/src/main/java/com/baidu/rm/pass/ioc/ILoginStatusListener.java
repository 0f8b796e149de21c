package com.baidu.rm.pass.ioc;

/**
 * Told by LoginStatusListenerNotifier, on the main thread, after every login and logout.
 */
public interface ILoginStatusListener {

    void onLogin();

    void onLogout();
}
