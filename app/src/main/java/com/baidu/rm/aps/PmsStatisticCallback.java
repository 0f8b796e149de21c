package com.baidu.rm.aps;

import com.baidu.searchbox.pms.statistic.StatisticCallback;

/**
 * Statistic hook handed to the package service by PmsContext. Like PluginStatisticImpl it keeps
 * nothing; the package service reports no events through it.
 */
public class PmsStatisticCallback implements StatisticCallback {
}
