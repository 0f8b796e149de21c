/*
 * Keeps one process-wide Service implementation and forwards every Service property to it, so
 * callers read ServiceLocator.httpService and the rest without holding a reference. install stores
 * the delegate and then sets the initialized flag; each getter reads instance when it is called,
 * so a later install takes effect at once. Reading any property before install throws
 * UninitializedPropertyAccessException, because instance is lateinit; callers can check
 * isInitialized first.
 */
package com.baidu.bdtask.framework.service

import com.baidu.bdtask.framework.service.cache.CacheService
import com.baidu.bdtask.framework.service.env.EnvService
import com.baidu.bdtask.framework.service.http.HttpService
import com.baidu.bdtask.framework.service.image.ImageService
import com.baidu.bdtask.framework.service.router.SchemeService
import com.baidu.bdtask.framework.service.ui.UIPlugin

abstract class ServiceLocator : Service{
    companion object DELEGATE : Service {
        private var initialized = false
        private lateinit var instance: Service

        private fun setInstance(instance: Service) {
            ServiceLocator.instance = instance
        }

        private fun getInstance(): Service {
            return instance
        }

        fun isInitialized(): Boolean {
            return initialized
        }

        fun setInitialized(initialized: Boolean) {
            ServiceLocator.initialized = initialized
        }

        /**
         * The delegate is stored before the flag is set, so isInitialized() only reports true
         * through this path once instance can be read.
         */
        fun install(agentService: Service) {
            setInstance(agentService)
            setInitialized(true)
        }

        override val httpService: com.baidu.bdtask.framework.service.http.HttpService
            get() = instance.httpService

        override val envService: EnvService
            get() = instance.envService

        override val schemeService: SchemeService
            get() = instance.schemeService

        override val uIPlugin: UIPlugin
            get() = instance.uIPlugin

        override val imageService: ImageService
            get() = instance.imageService

        override val cacheService: CacheService
            get() = instance.cacheService
    }

}
