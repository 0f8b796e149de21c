/*
 * Converts message and byte lists into org.json arrays for serialization. A null list gives an
 * empty array rather than null, so callers such as ClientHello.toJsonObject always write an array,
 * and items keep the order of the list.
 */
package com.baidu.bdtask.framework.service.bdtls.message

import com.baidu.bdtask.framework.utils.StringUtils2
import org.json.JSONArray

class JsonArrays {
    companion object CONVERTER{
        fun <T : BdtlsMessage> toJsonArray(list: MutableList<T>?): JSONArray {
            val jsonArray = JSONArray()
            if (list != null) {
                for (bdtlsJsonObject in list) {
                    jsonArray.put(bdtlsJsonObject.toJsonObject())
                }
            }
            return jsonArray
        }

        /**
         * Each entry is turned into a string with bytes2Str and is not encoded here, so the
         * entries must already be in encoded form, as addCipherSuite produces them.
         */
        fun toBase64Array(list: MutableList<ByteArray>?): JSONArray {
            val jsonArray = JSONArray()
            if (list != null) {
                for (bytes in list) {
                    jsonArray.put(StringUtils2.bytes2Str(bytes))
                }
            }
            return jsonArray
        }
    }
}
