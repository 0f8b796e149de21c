// Stand-in for the package service (PMS) SDK's manager interface.
package com.baidu.searchbox.pms.init;

import com.baidu.searchbox.pms.bean.PackageInfo;
import com.baidu.searchbox.pms.callback.DownloadCallback;
import com.baidu.searchbox.pms.download.DownloadOptions;

public interface IPmsManager {

    void execute(RequestParams params);

    void download(PackageInfo packageInfo, DownloadOptions options, DownloadCallback callback);
}
