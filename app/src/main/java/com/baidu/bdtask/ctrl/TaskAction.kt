/*
 * Base for task actions: keeps a task's single key plus an optional status code and message, which
 * read back as 0 and an empty string while unset.
 */
package com.baidu.bdtask.ctrl

abstract class TaskAction(taskSingleKey:String,_statusCode:Int?,_statusMsg:String?):TaskStateHolder{
    private val singleKey = taskSingleKey
    internal var statusCode:Int? = _statusCode
    internal var statusMsg:String? =_statusMsg

    open fun getSingleKey():String = singleKey

    open fun getStatusCode():Int = statusCode ?: 0

    open fun setStatusCode(value:Int){
        statusCode = value
    }

    open fun getStatusMsg():String = statusMsg ?: ""

    open fun setStatusMsg(value:String){
        statusMsg = value
    }
}
