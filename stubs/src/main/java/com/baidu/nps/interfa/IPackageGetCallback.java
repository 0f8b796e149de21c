// Stand-in for the plugin engine (NPS) callback of a bundle list lookup done by the host.
package com.baidu.nps.interfa;

import com.baidu.nps.pm.IBundleInfo;

import java.util.List;

public interface IPackageGetCallback {

    void onBundleInfoGetFail(int code, String message);

    void onBundleInfoGetSuccess(List<IBundleInfo> bundleInfos);
}
