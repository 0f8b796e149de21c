/*
 * Hands out increasing integer handles for objects built by a Creator and keeps them in a map for
 * lookup and validity checks. gc removes every handle issued so far and closes each removed object
 * with code 1000 and reason "gc". The sequence is never reset, so a handle is not issued twice.
 */
package com.baidu.yiju.app.feature.audioroom.game.websocket

import android.annotation.SuppressLint
import android.util.Log
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 简单内存管理
 */
@SuppressLint("UseSparseArrays")
object Memory {
    interface Creator {
        fun create(handle: Int): Impl
    }

    // 标识符序列
    private val sequence = AtomicInteger(0)

    // 内存
    private val mem = HashMap<Int, Impl>(2)

    // 新建对象并注册引用
    fun alloc(creator: Creator): Int {
        // The handle is taken before create runs, so the creator receives the handle its object
        // will be stored under.
        val handle = sequence.getAndIncrement()
        mem[handle] = creator.create(handle)
        Log.i("jswrapper.WS", "mem.alloc($handle)")
        return handle
    }

    // 根据引用获取对象
    operator fun get(handle: Int): Impl? {
        return mem[handle]
    }

    // 判断引用是否非法
    fun isInvalid(handle: Int): Boolean {
        return !mem.containsKey(handle)
    }

    // 垃圾回收
    fun gc() {
        val max = sequence.get()
        for (i in 0 until max) {
            val impl = mem.remove(i)
            impl?.close(1000, "gc")
        }
        Log.i("jswrapper.WS", "mem.gc($max)")
    }
}
