/*
 * Answers common request-parameter queries, namely device id, zid, sid, the two channel values and
 * the c3 aid. It does so by delegating to the app's network, cookie and AB-test managers with the
 * global Application context.
 */
package com.baidu.yiju.pyramid;

import com.baidu.common.param.ICommonParamContext;
import com.baidu.yiju.app.Application;

import common.abtest.SidsManager;
import common.cookie.CookiesManager;
import common.network.HttpCommonParams;

public class CommonParamContext implements ICommonParamContext {

    @Override
    public String getDeviceId() {
        return HttpCommonParams.deviceCuid();
    }

    @Override
    public String getZid() {
        return CookiesManager.getBdZid();
    }

    @Override
    public String getSid() {
        return SidsManager.getInstance(Application.get()).getSids();
    }

    @Override
    public String getFrom() {
        return HttpCommonParams.getTnConfig(Application.get());
    }

    @Override
    public String getCfrom() {
        return HttpCommonParams.gerCurrentTnConfig(Application.get());
    }

    /**
     * The scheme header and the BDVC info both come back as null, so consumers must cope with null
     * for each.
     */
    @Override
    public String getSchemeHeader() {
        return null;
    }

    @Override
    public String getBDVCInfo() {
        return null;
    }

    @Override
    public String processUrlExternal(String url, boolean isNeedAppend) {
        return url;
    }

    @Override
    public String getC3Aid() {
        return HttpCommonParams.getAid(Application.get());
    }
}
