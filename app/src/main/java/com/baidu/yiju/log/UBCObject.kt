/*
 * A JSONObject preset with from=yiju and an ext object holding the current Session.sid.
 */
package com.baidu.yiju.log

import org.json.JSONObject

class UBCObject : JSONObject() {
    val ext: JSONObject = JSONObject().also {
        it.put("sid", Session.sid)
    }

    init {
        put("ext", ext)
        put("from", "yiju")
    }
}
