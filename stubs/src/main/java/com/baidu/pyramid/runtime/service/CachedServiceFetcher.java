package com.baidu.pyramid.runtime.service;

/**
 * Stand-in for the pyramid caching fetcher: makes the service on the first request and hands out
 * the same instance after that.
 */
public abstract class CachedServiceFetcher<T> implements ServiceFetcher<T> {
    private T mService;

    @Override
    public final synchronized T getService() throws ServiceNotFoundException {
        if (mService == null) {
            mService = createService();
        }
        return mService;
    }

    protected abstract T createService() throws ServiceNotFoundException;
}
