package com.baidu.pyramid.annotation;

/**
 * Stand-in for the pyramid IOC provider: the generated *_ListProvider classes hand out their
 * list of implementations through get().
 */
public interface Provider {
    Object get();
}
