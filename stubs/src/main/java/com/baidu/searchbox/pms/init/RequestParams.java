// Stand-in for the package service (PMS) SDK's fetch request: a run type and the channels to fetch.
package com.baidu.searchbox.pms.init;

import com.baidu.searchbox.pms.callback.PackageCallback;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    private String mRunType;
    private final List<Channel> mChannelList = new ArrayList<>();

    public String getRunType() {
        return mRunType;
    }

    public void setRunType(String runType) {
        mRunType = runType;
    }

    public List<Channel> getChannelList() {
        return mChannelList;
    }

    public RequestParams addChannel(Channel channel) {
        mChannelList.add(channel);
        return this;
    }

    /**
     * One channel of the package server: either all its packages or the named ones.
     */
    public static class Channel {
        private String mChannelId;
        private boolean mFetchAllPackages;
        private List<String> mPackageNames = new ArrayList<>();
        private PackageCallback mCallback;

        public String getChannelId() {
            return mChannelId;
        }

        public Channel setChannelId(String channelId) {
            mChannelId = channelId;
            return this;
        }

        public boolean isFetchAllPackages() {
            return mFetchAllPackages;
        }

        public Channel setFetchAllPackages(boolean fetchAllPackages) {
            mFetchAllPackages = fetchAllPackages;
            return this;
        }

        public List<String> getPackageNames() {
            return mPackageNames;
        }

        public Channel setPackageNames(List<String> packageNames) {
            mPackageNames = packageNames;
            return this;
        }

        public PackageCallback getCallback() {
            return mCallback;
        }

        public Channel setCallback(PackageCallback callback) {
            mCallback = callback;
            return this;
        }
    }
}
