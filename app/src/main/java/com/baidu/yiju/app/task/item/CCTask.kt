/*
 * Launch task that clears Cocos2dx local storage and deletes the matching files in the app files
 * directory. It then sets a preference flag, so later launches skip the cleanup for as long as the
 * flag stays true.
 */
package com.baidu.yiju.app.task.item

import com.baidu.searchbox.common.runtime.AppRuntime
import com.baidu.searchbox.util.FileUtils
import com.baidu.searchbox.util.PreferenceUtils
import com.baidu.yiju.app.task.LaunchTask

import org.cocos2dx.lib.Cocos2dxLocalStorage

class CCTask : LaunchTask() {
    override val name: String
        get() = "cc"

    override val process: Int
        get() = 1

    override fun execute() {
        if (!PreferenceUtils.getBoolean(KEY_CC_UPGRADED_TO_2_4, false)) {
            Cocos2dxLocalStorage.clear()
            val context = AppRuntime.getAppContext()
            val filesDir = context.filesDir
            val file = filesDir.listFiles()
            // listFiles returns null when the directory can't be listed. In that case no files are
            // deleted, but the flag is still set.
            if (file != null) {
                for (f in file) {
                    val name = f.name
                    if (name.startsWith("com.baidu.yiju.game")) {
                        FileUtils.deleteFile(f)
                    }
                }
            }
            PreferenceUtils.setBoolean(KEY_CC_UPGRADED_TO_2_4, true)
        }
    }

    companion object {

        const val KEY_CC_UPGRADED_TO_2_4 = "cc_upgrade_to_2_4"
    }
}
