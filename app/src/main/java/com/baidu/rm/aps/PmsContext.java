/*
 * Supplies the PMS layer with its statistics callback, registration request parameters,
 * long-connection channels and channel permission check. Registration carries channels only for
 * run type "0". No long-connection channels are offered, and every channel is allowed.
 */
package com.baidu.rm.aps;

import android.text.TextUtils;

import com.baidu.rm.nps.PluginInitManager;
import com.baidu.searchbox.aps.center.net.manager.PluginNetManager;
import com.baidu.searchbox.common.runtime.AppRuntime;
import com.baidu.searchbox.pms.IPmsContext;
import com.baidu.searchbox.pms.init.RequestParams;
import com.baidu.searchbox.pms.statistic.StatisticCallback;

import java.util.Collections;
import java.util.List;

public class PmsContext implements IPmsContext {

    /**
     * Returns a new callback object on each call.
     */
    @Override
    public StatisticCallback getStatisticCallback() {
        return new PmsStatisticCallback();
    }

    @Override
    public RequestParams getRegisterParams(String runType) {
        RequestParams params = new RequestParams();
        params.setRunType(runType);

        // For run type "0", the plugin-network channel and the fetch-all channel both get the
        // configured channel id and are wrapped together in one PluginChannel. Any other run type
        // yields parameters with no channel.
        if(TextUtils.equals(runType, "0")) {
            String channelId = APSContext.getAPSConfig().getChannelId();
            RequestParams.Channel pluginChannel = PluginNetManager.getInstance(AppRuntime.getAppContext()).getPluginChannel().setChannelId(
                    channelId);
            RequestParams.Channel fecthAllChannel = PluginInitManager.getInstance().getFetchAllChannel().setChannelId(
                    channelId);
            params.addChannel(new PluginChannel(channelId, pluginChannel, fecthAllChannel));
        }

        return params;
    }

    @Override
    public List<RequestParams.Channel> getLongConnectParams() {
        return Collections.emptyList();
    }

    @Override
    public boolean checkChannelAllow(String channelId, String runType) {
        return true;
    }
}
