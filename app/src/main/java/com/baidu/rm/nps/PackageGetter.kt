/*
 * Implements the NPS package getter by logging each call under one tag and forwarding every
 * argument unchanged to the packageGetterBridge of PluginInitManager's instance. The bridge is
 * looked up on each call rather than kept in a field, so both bundle-info lookup and download are
 * handled entirely there.
 */
package com.baidu.rm.nps

import android.util.Log
import com.baidu.nps.interfa.IPackageDownloadCallback
import com.baidu.nps.interfa.IPackageGetCallback
import com.baidu.nps.interfa.IPackageGetter
import com.baidu.nps.pm.IBundleInfo

class PackageGetter : IPackageGetter {
    override fun downloadBundle(bundleInfo: IBundleInfo?, name: String?, downType: Int, callback: IPackageDownloadCallback?) {
        Log.i("NPS-PackageGetter", "downloadBundle")
        PluginInitManager.getInstance().packageGetterBridge.downloadBundle(bundleInfo, name, downType, callback)
    }

    override fun getBundleInfo(bundleInfoList: MutableList<IBundleInfo>?, callback: IPackageGetCallback?) {
        Log.i("NPS-PackageGetter", "getBundleInfo")
        PluginInitManager.getInstance().packageGetterBridge.getBundleInfo(bundleInfoList, callback)
    }

}
