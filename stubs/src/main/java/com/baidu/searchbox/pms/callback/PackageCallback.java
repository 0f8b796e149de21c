// Stand-in for the package service (PMS) SDK's fetch callback of a channel.
package com.baidu.searchbox.pms.callback;

import com.baidu.searchbox.pms.bean.DegradeData;
import com.baidu.searchbox.pms.bean.ErrorInfo;
import com.baidu.searchbox.pms.bean.ResultData;

public interface PackageCallback {

    void onResultData(ResultData resultData);

    void onFetchError(ErrorInfo errorInfo);

    void onDegradeData(DegradeData degradeData);
}
