package com.baidu.bdtask.framework.utils

import android.util.Base64

/**
 * Stand-in for the task SDK's string helpers: UTF-8 conversion and Base64 (no wrapping).
 */
object StringUtils2 {
    fun bytes2Str(bytes: ByteArray?): String = if (bytes == null) "" else String(bytes, Charsets.UTF_8)

    fun str2Byte(str: String?): ByteArray = str?.toByteArray(Charsets.UTF_8) ?: ByteArray(0)

    fun base64Encode(bytes: ByteArray?): ByteArray =
        if (bytes == null) ByteArray(0) else Base64.encode(bytes, Base64.NO_WRAP)

    /**
     * Null or text that is not Base64 decodes to no bytes.
     */
    fun base64Decode(bytes: ByteArray?): ByteArray = try {
        if (bytes == null) ByteArray(0) else Base64.decode(bytes, Base64.NO_WRAP)
    } catch (e: IllegalArgumentException) {
        ByteArray(0)
    }
}
