/*
 * Gives APS code its configuration by returning whatever APSConfig_Factory.get() supplies.
 */
package com.baidu.rm.aps;

import com.baidu.rm.aps.ioc.IAPSConfig;
import com.baidu.yiju.pyramid.APSConfig_Factory;

public class APSContext {
    public static IAPSConfig getAPSConfig() {
        return APSConfig_Factory.get();
    }
}
