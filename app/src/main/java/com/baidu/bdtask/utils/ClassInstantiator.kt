/*
 * Function object that creates an instance of the given class through its no-argument constructor.
 */
package com.baidu.bdtask.utils

object ClassInstantiator : (Class<*>) -> Any? by { clazz: Class<*> ->
    clazz.newInstance()
}
