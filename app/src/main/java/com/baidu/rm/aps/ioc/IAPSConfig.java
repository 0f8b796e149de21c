/*
 * Settings read by the APS and NPS code: channel id, expected signature, force-update rules and
 * run type.
 */
package com.baidu.rm.aps.ioc;

import com.baidu.rm.aps.ForceUpdateEngine;

import java.util.Set;

public interface IAPSConfig {

    String getChannelId();

    String getSignature();

    Set<ForceUpdateEngine.Rule> getForceUpdateRule();

    String getRunType();
}
