package com.baidu.pyramid.annotation.component;

import com.baidu.pyramid.annotation.Provider;

import java.util.List;

/**
 * Stand-in for the pyramid IOC list holder: the implementations a list provider hands out.
 */
public interface ListHolder<T> {
    List<T> getList();

    void setList(Provider provider);
}
