/*
 * Supplies the app name to Loki's log-upload identity contract by reading it from the
 * AppIdentityManager singleton.
 */
package com.baidu.rm.performance

import com.baidu.common.config.AppIdentityManager
import com.baidu.searchbox.logsystem.basic.upload.identity.ILokiIdentityNeedContext

class IdentityNeedContext : ILokiIdentityNeedContext {
    override fun getAppName(): String {
        return AppIdentityManager.getInstance().getAppName()
    }
}
