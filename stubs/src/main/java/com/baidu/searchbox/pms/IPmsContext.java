// Stand-in for the package service (PMS) SDK's host context interface: what the host app supplies
// to the package service (statistics, registration channels).
package com.baidu.searchbox.pms;

import com.baidu.searchbox.pms.init.RequestParams;
import com.baidu.searchbox.pms.statistic.StatisticCallback;

import java.util.List;

public interface IPmsContext {

    StatisticCallback getStatisticCallback();

    RequestParams getRegisterParams(String runType);

    List<RequestParams.Channel> getLongConnectParams();

    boolean checkChannelAllow(String channelId, String runType);
}
