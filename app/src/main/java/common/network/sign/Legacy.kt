/*
 * Builds a SoInfo from a file name and checksum kept in the default shared preferences, and passes
 * each load result on to registered observers.
 */
package common.network.sign

import android.content.Context
import android.preference.PreferenceManager
import android.text.TextUtils

import com.baidu.haokan.soloader.SoInfo

import java.util.Observable

class Legacy(val context: Context): Observable() {

    fun readSoInfoFromDeprecatedSP(): SoInfo? {
        val sp = PreferenceManager.getDefaultSharedPreferences(context)
        val file = sp.getString("dynamic_token_android_file", "")
        val md5 = sp.getString("dynamic_token_android_md5", "")
        // An empty or missing value in either key yields null, and then no SoInfo is known.
        if (TextUtils.isEmpty(file) || TextUtils.isEmpty(md5)) {
            return null
        }

        val so = SoInfo(file)
        so.mFileMd5 = md5
        return so
    }

    fun notifyAllObservers(success: Boolean):Unit{
        // Without setChanged, notifyObservers does not call any observer.
        setChanged()
        notifyObservers(success)
    }
}
