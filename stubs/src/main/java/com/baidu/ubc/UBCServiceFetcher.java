package com.baidu.ubc;

import com.baidu.pyramid.runtime.service.CachedServiceFetcher;

/**
 * Stand-in for the UBC SDK's service registration: one shared logcat-recording UBCManager.
 */
public class UBCServiceFetcher extends CachedServiceFetcher<UBCManager> {
    @Override
    protected UBCManager createService() {
        return new UBCServiceImpl();
    }
}
