/*
 * Compares dotted version strings and checks the host app's version and the current time against
 * limits. compareVersions backs isAtLeastVersion, which compares getAppVersion with a required
 * version.
 */
package com.baidu.bdtask.utils

import android.text.TextUtils
import com.baidu.bdtask.framework.service.ServiceLocator
import com.baidu.bdtask.framework.utils.AppUtils
import java.util.LinkedList

object VersionUtil {
    @JvmStatic
    fun compareVersions(version1: String, version2: String): Int {
        // Parts are trimmed and empty parts dropped, so "1..2 " compares as [1, 2].
        val vals1 = version1.trim().split(".")
        val vals2 = version2.trim().split(".")
        val vers1 = LinkedList<String>()
        val vers2 = LinkedList<String>()

        for (value1 in vals1) {
            val trimmed1 = value1.trim()
            if (trimmed1 != "") {
                vers1.add(trimmed1)
            }
        }

        for (value2 in vals2) {
            val trimmed2 = value2.trim()
            if (trimmed2 != "") {
                vers2.add(trimmed2)
            }
        }

        while (!vers1.isEmpty() && !vers2.isEmpty()) {
            val v1 = vers1.pollFirst() ?: throw NullPointerException()
            val v2 = vers2.pollFirst() ?: throw NullPointerException()
            // numeric parts compare by value, anything else as text
            val num1 = v1.toLongOrNull()
            val num2 = v2.toLongOrNull()
            // "1.10" against "1.9" compares 10 with 9 and returns 1, while "1.a" against "1.b"
            // compares as text and returns -1.
            val result = if (num1 != null && num2 != null) num1.compareTo(num2) else v1.compareTo(v2)
            if (result > 0) {
                return 1
            }
            if (result < 0) {
                return -1
            }
        }
        if (vers1.isEmpty() && vers2.isEmpty()) {
            return 0
        }
        // Leftover parts count only when they are not "0", so "1.2.0" equals "1.2" but "1.2.1" is
        // greater.
        while (!vers1.isEmpty()) {
            if (!TextUtils.equals(vers1.pollFirst(), "0")) {
                return 1
            }
        }
        while (!vers2.isEmpty()) {
            if (!TextUtils.equals(vers2.pollFirst(), "0")) {
                return -1
            }
        }
        return 0
    }

    fun getAppVersion(): String {
        // The env service's version is used unless it is an empty string, in which case the
        // version name from AppUtils is used.
        return if (ServiceLocator.DELEGATE.envService.appVersion == "") {
            AppUtils.getVersionName()
        } else {
            ServiceLocator.DELEGATE.envService.appVersion
        }
    }

    fun isAtLeastVersion(version: String): Boolean {
        // True when the app version equals the given one or is newer.
        return compareVersions(getAppVersion(), version) >= 0
    }

    fun isBeforeTime(timeMillis: Long): Boolean {
        // Inclusive: returns true when the current time equals timeMillis.
        return System.currentTimeMillis() <= timeMillis
    }
}
