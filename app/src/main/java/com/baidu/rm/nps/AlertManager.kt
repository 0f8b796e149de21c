/*
 * Both IAlertManager overloads have empty bodies, so no alert is shown and none of the passed
 * click listeners is ever called.
 */
package com.baidu.rm.nps

import android.view.View
import com.baidu.nps.interfa.IAlertManager

class AlertManager : IAlertManager {
    override fun onAlert(title: String?, msg: String?, confirmListener: View.OnClickListener?, confirmListenerTitle: String?) {
    }

    override fun onAlert(title: String?, msg: String?, negtiveListener: View.OnClickListener?, negtiveListenerTitle: String?, positiveListener: View.OnClickListener?, positiveListenerTitle: String?) {
    }

}
