/*
 * Writes a string to a file on a background thread. The parameters must be the string and then the
 * File, and any failure is ignored.
 */
package common.network.util

import android.os.AsyncTask

import java.io.File

class WriteToFile: AsyncTask<Any, Void, Void>() {
    override fun doInBackground(vararg params: Any?): Void? {
        try {
            val json = params[0] as String
            val cacheFile = params[1] as File
            cacheFile.writeText(json, Charsets.UTF_8)
        } catch (e: Exception) {
        }
        return null
    }
}
