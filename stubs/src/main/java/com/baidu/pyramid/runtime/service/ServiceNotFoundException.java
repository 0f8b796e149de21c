package com.baidu.pyramid.runtime.service;

/**
 * Stand-in for the pyramid error a fetcher throws when it cannot make its service.
 */
public class ServiceNotFoundException extends RuntimeException {
    public ServiceNotFoundException(String message) {
        super(message);
    }

    public ServiceNotFoundException(String message, Throwable cause) {
        super(message, cause);
    }
}
