package com.baidu.common.param;

/**
 * Stand-in for the common-parameter SDK's host interface: the values the host supplies for the
 * parameters appended to URLs (the app implements it in com.baidu.yiju.pyramid.CommonParamContext).
 */
public interface ICommonParamContext {
    String getDeviceId();

    String getZid();

    String getSid();

    String getFrom();

    String getCfrom();

    String getSchemeHeader();

    String getBDVCInfo();

    String processUrlExternal(String url, boolean isNeedAppend);

    String getC3Aid();
}
