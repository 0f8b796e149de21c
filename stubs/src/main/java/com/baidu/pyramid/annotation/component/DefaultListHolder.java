package com.baidu.pyramid.annotation.component;

import com.baidu.pyramid.annotation.Provider;

import java.util.List;

/**
 * Stand-in for the pyramid IOC list holder: asks the provider for its list once, when the list is
 * first read, and keeps it.
 */
public class DefaultListHolder<T> implements ListHolder<T> {
    private Provider mProvider;
    private List<T> mList;

    public static <T> DefaultListHolder<T> create() {
        return new DefaultListHolder<T>();
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized List<T> getList() {
        if (mList == null && mProvider != null) {
            mList = (List<T>) mProvider.get();
        }
        return mList;
    }

    @Override
    public synchronized void setList(Provider provider) {
        mProvider = provider;
        mList = null;
    }
}
