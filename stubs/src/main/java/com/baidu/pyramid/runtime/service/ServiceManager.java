package com.baidu.pyramid.runtime.service;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pyramid service registry: a map from ServiceReference to the fetcher that
 * makes the service. It is filled by {@link ServiceCollector} (the SDKs' own services and the
 * app's fetchers) before the first lookup. An unknown reference gives null.
 */
public final class ServiceManager {
    private static final String TAG = "ServiceManager";
    private static final Map<ServiceReference, ServiceFetcher<?>> sFetchers = new ConcurrentHashMap<>();

    static {
        ServiceCollector.collect();
    }

    private ServiceManager() {
    }

    public static <T> void registerService(ServiceReference reference, ServiceFetcher<T> fetcher) {
        sFetchers.put(reference, fetcher);
    }

    public static <T> void registerService(String nameSpace, String name, ServiceFetcher<T> fetcher) {
        registerService(new ServiceReference(nameSpace, name), fetcher);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(ServiceReference reference) {
        ServiceFetcher<?> fetcher = sFetchers.get(reference);
        if (fetcher == null) {
            Log.w(TAG, "no service registered for " + reference);
            return null;
        }
        return (T) fetcher.getService();
    }
}
