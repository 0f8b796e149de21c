package com.baidu.android.app.account.plugin;

import com.baidu.rm.aps.IHostManager;

/**
 * Stand-in for the account SDK's plugin host manager: the account calls plugins may make into
 * the host, registered under its transfer id. The plugins are not here, so it offers no calls.
 */
public class AccountPluginManager implements IHostManager {
    public static final int ID = 4;

    @Override
    public int getId() {
        return ID;
    }
}
