/*
 * Stores two timing values for the audio room share button in the "bdyiju_prefs_audioroom"
 * preference file. parseMaintenanceData copies them from a server JSON object, where they are in
 * seconds, and writes them as milliseconds. The companion vals read them back with defaults of 20
 * and 30 seconds. Those vals are read once, when the companion is initialized, so a later parse
 * changes them only if it ran before that first access.
 */
package com.baidu.yiju.app.preference

import com.baidu.searchbox.util.PreferenceUtils
import common.utils.CommonPreferenceUtils
import org.json.JSONObject

class AudioRoomPreference {
    companion object {
        private const val KEY_SHARE = "share"
        private const val KEY_BTN_RECOVER_TO_DEFAULT_AFTER = "btn_revocer_to_default_after"
        private const val KEY_AUDIO_ROOM_BAR_SHARE_CHANG_TO_INVITE_AFTER = "btn_change_to_invite_after"

        /**
         * Read once at companion init. With nothing stored yet, it is 20 * 1000L = 20000 ms.
         */
        val SHARE_CHANG_TO_INVITE_AFTER_TIME = PreferenceUtils.getCustomPreference("bdyiju_prefs_audioroom").getLong(KEY_AUDIO_ROOM_BAR_SHARE_CHANG_TO_INVITE_AFTER, 20 * 1000L)
        val SHARE_RECOVER_TO_DEFAULT_AFTER_TIME = PreferenceUtils.getCustomPreference("bdyiju_prefs_audioroom").getLong(KEY_BTN_RECOVER_TO_DEFAULT_AFTER, 30 * 1000L)

        /**
         * A null object returns without writing anything. A missing "share" object still writes
         * the defaults, which resets the stored values to 20000 and 30000 ms. For example,
         * {"share":{"btn_change_to_invite_after":5}} stores 5000 and 30000.
         */
        fun parseMaintenanceData(jsonObject: JSONObject?) {
            if (jsonObject == null) {
                return
            }

            try {
                var editor = PreferenceUtils.getCustomPreference("bdyiju_prefs_audioroom").edit()

                var shareJson = jsonObject.optJSONObject(KEY_SHARE)
                var changeToInviteAfter = 20
                var recoverToDefaultAfter = 30
                if (shareJson != null) {
                    changeToInviteAfter = shareJson.optInt(KEY_AUDIO_ROOM_BAR_SHARE_CHANG_TO_INVITE_AFTER, 20)
                    recoverToDefaultAfter = shareJson.optInt(KEY_BTN_RECOVER_TO_DEFAULT_AFTER, 30)
                }
                // values arrive in seconds and are stored in milliseconds
                editor.putLong(KEY_AUDIO_ROOM_BAR_SHARE_CHANG_TO_INVITE_AFTER, changeToInviteAfter * 1000L)
                editor.putLong(KEY_BTN_RECOVER_TO_DEFAULT_AFTER, recoverToDefaultAfter * 1000L)

                // Both keys are committed through one editor. Any exception from parsing or
                // writing is printed and swallowed.
                CommonPreferenceUtils.commitEditor(editor)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

}
