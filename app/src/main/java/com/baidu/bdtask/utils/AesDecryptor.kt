/*
 * Decrypts a hex string of AES-CBC data into text. decryptHex turns hex pairs into bytes, takes
 * the first 16 as the IV, builds the key from keyTable into cachedKey on first use, and passes the
 * parts to decryptAes.
 */
package com.baidu.bdtask.utils

import android.text.TextUtils
import com.baidu.bdtask.framework.utils.StringUtils2
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesDecryptor {
    private var cachedKey: ByteArray? = null

    private val keyTable = intArrayOf(
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
        0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
    )

    @Throws(Exception::class)
    fun decryptAes(cbcIv: ByteArray, key: ByteArray, encrypted: ByteArray): ByteArray {
        val secKey = SecretKeySpec(key, "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val paramSpec = IvParameterSpec(cbcIv)
        // Mode 2 is Cipher.DECRYPT_MODE; doFinal also removes the PKCS7 padding and throws if it
        // is invalid.
        cipher.init(2, secKey, paramSpec)
        return cipher.doFinal(encrypted)
    }

    fun decryptHex(hexData: String): String {
        // Empty or odd-length input returns an empty string, and so does any parse or decrypt
        // exception below.
        if (!TextUtils.isEmpty(hexData) && hexData.length % 2 == 0) {
            return try {
                val decodedData = ArrayList<Byte>()
                var index = 1
                while (index < hexData.length) {
                    // Each pair of characters is one byte: "0a1b" gives 0x0a then 0x1b, and "ff"
                    // parses to 255, which becomes byte -1.
                    val hexStr = hexData[index - 1].toString() + hexData[index]
                    decodedData.add(hexStr.toInt(16).toByte())
                    index += 2
                }
                // At least one byte must follow the 16-byte IV, so input of 32 hex characters or
                // fewer returns an empty string.
                if (decodedData.size <= 16) {
                    return ""
                }
                if (cachedKey == null) {
                    cachedKey = ByteArray(keyTable.size)
                    for (i in keyTable.indices) {
                        cachedKey!![i] = keyTable[i].toByte()
                    }
                }
                val iv = decodedData.subList(0, 16).toByteArray()
                val encrypted = decodedData.subList(16, decodedData.size).toByteArray()
                val decrypted = decryptAes(iv, cachedKey!!, encrypted)
                return StringUtils2.bytes2Str(decrypted)
            } catch (e: Exception) {
                ""
            }
        } else {
            return ""
        }
    }
}
