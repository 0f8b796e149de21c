/*
 * Provides app-wide static access to one private SharedPreferences file. init stores the context,
 * the preferences and one shared editor in companion fields, and every getter reads and every
 * setter or removal writes through those fields.
 */
package com.baidu.minivideo.privacy

import android.content.Context
import android.content.SharedPreferences

class PreferenceUtils {
    
    companion object {
        /**
         * All callers share this one file, so keys must stay unique across the whole app.
         */
        private const val PREFS_NAME = "privacy_prefs"
        /**
         * Kept after init, but none of the shown methods read it again.
         */
        var context: Context? = null
        var sp: SharedPreferences? = null
        var editor: SharedPreferences.Editor? = null

        /**
         * Must run before any getter or setter; until then sp and editor are null and every call
         * throws NullPointerException.
         */
        fun init(context: Context) {
            this.context = context
            sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // One editor is shared by all setters; each change is written asynchronously through
            // apply.
            editor = sp!!.edit()
        }

        /**
         * Like every getter here, this throws ClassCastException if the key holds a value of
         * another type.
         */
        fun getInt(key: String, defValue: Int): Int {
            return sp!!.getInt(key, defValue)
        }


        fun getFloat(key: String, defValue: Float): Float {
            return sp!!.getFloat(key, defValue)
        }


        /**
         * A missing key returns the non-null defValue.
         */
        fun getString(key: String, defValue: String): String {
            return sp!!.getString(key, defValue)!!
        }

        fun getBoolean(key: String, defValue: Boolean): Boolean {
            return sp!!.getBoolean(key, defValue)
        }

        fun getLong(key: String, defValue: Long): Long {
            return sp!!.getLong(key, defValue)
        }

        fun setInt(key: String, value: Int) {
            // apply updates the in-memory map first, so a getter called right afterwards sees the
            // new value before the disk write finishes.
            editor!!.putInt(key, value).apply()
        }

        fun setFloat(key: String, value: Float) {
            editor!!.putFloat(key, value).apply()
        }

        fun setString(key: String, value: String) {
            editor!!.putString(key, value).apply()
        }

        fun setBoolean(key: String, value: Boolean) {
            editor!!.putBoolean(key, value).apply()
        }

        fun setLong(key: String, value: Long) {
            editor!!.putLong(key, value).apply()
        }

        /**
         * After removal, getters return whatever defValue their caller passes for this key.
         */
        fun removeKey(key: String) {
            editor!!.remove(key).apply()
        }
    }

}
