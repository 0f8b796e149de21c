/*
 * Reads the room's two rule entries, interaction and civilization, from a JSON object. Each entry
 * is read by Agreement.parseData into a title and a command string. A null input returns null, and
 * a missing entry leaves its field null.
 */
package com.baidu.yiju.app.feature.audioroom.entity

import org.json.JSONObject

/**
 * Description:房间公约
 */
class RoomAgreementEntity {

    //互动条约
    var interact: Agreement?=null
    //文明公约
    var civilization: Agreement?=null

    class Agreement{
        var title: String?=null
        var cmd: String?=null

        companion object{
            fun parseData(data: JSONObject?):Agreement?{
                if (null != data) {
                    try {
                        val entity = Agreement()
                        // optString returns an empty string when a key is absent, so title and cmd
                        // are never null after parsing.
                        entity.title = data.optString("title")
                        entity.cmd = data.optString("cmd")
                        return entity
                    } catch (e: Exception) {

                    }
                }

                return null
            }
        }
    }

    companion object{
        fun parseData(data: JSONObject?):RoomAgreementEntity?{
            if (null != data) {
                try {
                    val entity = RoomAgreementEntity()
                    // A key that is absent or set to JSON null leaves the field null. If the value
                    // is not an object, optJSONObject returns null, and Agreement.parseData then
                    // returns null.
                    if (!data.isNull("audio_interact")) {
                        entity.interact = Agreement.parseData(data.optJSONObject("audio_interact"))
                    }
                    if (!data.isNull("civilization_convention")) {
                        entity.civilization = Agreement.parseData(data.optJSONObject("civilization_convention"))
                    }
                    return entity
                } catch (e: Exception) {

                }
            }

            return null
        }
    }
}
