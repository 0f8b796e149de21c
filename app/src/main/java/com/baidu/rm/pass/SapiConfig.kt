package com.baidu.rm.pass

import com.baidu.rm.pass.ioc.ISapiConfig
import com.baidu.yiju.pyramid.SapiConfig_Factory

object SapiConfig {

    /**
     * The app's configuration, from the shared instance that SapiConfig_Factory keeps.
     */
    @JvmStatic
    fun getSapiConfig(): ISapiConfig {
        return SapiConfig_Factory.get()
    }

}
