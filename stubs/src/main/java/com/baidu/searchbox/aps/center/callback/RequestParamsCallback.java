// Stand-in for the plugin SDK (APS) host callback that adjusts each request to the package service.
package com.baidu.searchbox.aps.center.callback;

import com.baidu.searchbox.pms.init.RequestParams;

public interface RequestParamsCallback {

    /** Request type of a fetch for a plugin that is about to be installed. */
    int REQUEST_TYPE_INSTALL = 1;

    RequestParams onChangeRequestParams(int requestType, RequestParams defaultRequestParams);
}
