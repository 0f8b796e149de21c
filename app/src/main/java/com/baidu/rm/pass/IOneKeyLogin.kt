package com.baidu.rm.pass

import android.app.Activity

/**
 * One-key login of the phone number the operator reports for this device.
 */
interface IOneKeyLogin {

    /**
     * The number with its middle digits hidden, e.g. 138****0000.
     */
    fun getEncryptPhoneNum(): String

    /**
     * "CM", "CT" or "CU".
     */
    fun getOperator(): String

    fun start(activity: Activity, callback: LoginCallback)

    interface AvailableCallback {
        fun available(oneKeyLogin: IOneKeyLogin)

        fun unavailable()
    }

    interface LoginCallback {
        fun onSuccess(oneKeyLogin: IOneKeyLogin?)

        fun onFail(oneKeyLogin: IOneKeyLogin?)
    }
}
