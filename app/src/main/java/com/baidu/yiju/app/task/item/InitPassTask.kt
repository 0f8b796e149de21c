/*
 * Launch task reporting process 1. It ensures SapiProxy is initialized first and then calls
 * WebCookiesUtils.setWebZid on the application.
 */
package com.baidu.yiju.app.task.item

import com.baidu.rm.pass.SapiProxy
import com.baidu.yiju.app.Application
import com.baidu.yiju.app.task.LaunchTask
import com.baidu.yiju.utils.WebCookiesUtils

class InitPassTask : LaunchTask(){
    override val process: Int
        get() = 1
    override fun execute() {
        SapiProxy.ensureInitialized()
        WebCookiesUtils.setWebZid(Application.get())
    }

    override val name: String
        get() = "InitPass"
}
