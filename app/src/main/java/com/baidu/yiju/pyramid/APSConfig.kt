/*
 * Supplies fixed APS settings: a channel id, a signature, a run type derived from the channel id,
 * and force-update rules for four game packages.
 */
package com.baidu.yiju.pyramid

import com.baidu.rm.aps.ForceUpdateEngine
import com.baidu.rm.aps.ioc.IAPSConfig

class APSConfig : IAPSConfig {
    override fun getChannelId(): String {
        return "113"
    }

    override fun getSignature(): String {
        return "YOUR_APS_SIGNATURE"
    }

    /**
     * Reads channelId through getChannelId, so the result is "aps_113".
     */
    override fun getRunType(): String {
        return "aps_$channelId"
    }

    /**
     * Builds a new set on every call.
     */
    override fun getForceUpdateRule(): Set<ForceUpdateEngine.Rule> {
        return hashSetOf(
            ForceUpdateEngine.Rule("com.baidu.yiju.game.boomcat", Int.MAX_VALUE, 1000900),
            ForceUpdateEngine.Rule("com.baidu.yiju.game.undercover", Int.MAX_VALUE, 1000700),
            ForceUpdateEngine.Rule("com.baidu.yiju.game.alphawolf", Int.MAX_VALUE, 1013000),
            ForceUpdateEngine.Rule("com.baidu.yiju.game.pico", Int.MAX_VALUE, 1002000)
        )
    }
}
