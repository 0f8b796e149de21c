// Stand-in for the host utility service that plugins reach through the plugin SDK's host bridge
// (transfer id TRANSFER_ID); it offers plugins no methods.
package com.baidu.searchbox;

import com.baidu.rm.aps.IHostManager;

public class UtilityPluginManager implements IHostManager {

    public static final int TRANSFER_ID = 3;

    @Override
    public int getId() {
        return TRANSFER_ID;
    }
}
