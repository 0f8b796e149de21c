// Stand-in for the package service (PMS) SDK's statistic hook; the stand-in reports no statistics.
package com.baidu.searchbox.pms.statistic;

public interface StatisticCallback {
}
