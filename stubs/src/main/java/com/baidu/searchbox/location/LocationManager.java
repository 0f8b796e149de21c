package com.baidu.searchbox.location;

import com.baidu.rm.aps.IHostManager;

/**
 * Stand-in for the searchbox location host manager: the location calls plugins may make into the
 * host, registered under its transfer id. The plugins are not here, so it offers no calls.
 */
public class LocationManager implements IHostManager {
    public static final int ID = 7;

    @Override
    public int getId() {
        return ID;
    }
}
