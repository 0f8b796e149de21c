package com.baidu.bdtask.framework.service

import com.baidu.bdtask.framework.service.cache.CacheService
import com.baidu.bdtask.framework.service.env.EnvService
import com.baidu.bdtask.framework.service.http.HttpService
import com.baidu.bdtask.framework.service.image.ImageService
import com.baidu.bdtask.framework.service.router.SchemeService
import com.baidu.bdtask.framework.service.ui.UIPlugin

/**
 * Stand-in for the task SDK's service set: what the host app lends the SDK.
 */
interface Service {
    val httpService: HttpService
    val envService: EnvService
    val schemeService: SchemeService
    val uIPlugin: UIPlugin
    val imageService: ImageService
    val cacheService: CacheService
}
