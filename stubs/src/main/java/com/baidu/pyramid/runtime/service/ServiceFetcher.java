package com.baidu.pyramid.runtime.service;

/**
 * Stand-in for the pyramid fetcher contract: gives the service registered under a reference.
 */
public interface ServiceFetcher<T> {
    T getService() throws ServiceNotFoundException;
}
