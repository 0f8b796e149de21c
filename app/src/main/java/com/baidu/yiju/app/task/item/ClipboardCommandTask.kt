/*
 * Launch task that registers the ClipboardCommand instance for lifecycle callbacks of every
 * activity in the application.
 */
package com.baidu.yiju.app.task.item

import com.baidu.yiju.app.Application
import com.baidu.yiju.app.task.LaunchTask
import com.baidu.yiju.utils.ClipboardCommand

class ClipboardCommandTask : LaunchTask() {
    override val name: String
        get() = "clipboard"

    override fun execute() {
        Application.get().registerActivityLifecycleCallbacks(ClipboardCommand.getInstance())
    }
}
