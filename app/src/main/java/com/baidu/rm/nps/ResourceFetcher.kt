/*
 * Answers every resource request from the NPS host interface with the application context's
 * Resources. The wrapper array holds only that object, so global, wrapper and base resources are
 * all the same.
 */
package com.baidu.rm.nps

import android.content.res.Resources
import com.baidu.nps.interfa.IResourcesFetcher
import com.baidu.searchbox.common.runtime.AppRuntime

class ResourceFetcher : IResourcesFetcher {
    override fun getGlobalResources(): Resources {
        return AppRuntime.getAppContext().resources
    }

    override fun getWrapperResources(): Array<Resources> {
        return arrayOf(AppRuntime.getAppContext().resources)
    }

    override fun getBaseContextResources(): Resources {
        return AppRuntime.getAppContext().resources
    }

}
