/*
 * Holds one entry of the popup list as mutable fields, and parseData fills them from a JSON
 * object, returning null for null input or a parse exception. optInt and optString turn a missing
 * key into 0 or an empty string rather than null.
 */
package com.baidu.yiju.app.feature.index.entity

import org.json.JSONObject

class CommonOperationDialogEntity {
    var id:Int? = null
    var img:String? = null
    var btnImg:String? = null
    var cmd:String? = null
    var logExt:String? = null
    companion object{
        fun parseData(jsonObject: JSONObject?):CommonOperationDialogEntity?{
            jsonObject?:return null
            try {
                val entity = CommonOperationDialogEntity()
                entity.id = jsonObject.optInt("id")
                entity.img = jsonObject.optString("img")
                entity.btnImg = jsonObject.optString("btn_img")
                entity.cmd = jsonObject.optString("cmd")
                entity.logExt = jsonObject.optString("log_ext")
                return entity
            } catch (e:Exception) {
                return null
            }
        }
    }
}
