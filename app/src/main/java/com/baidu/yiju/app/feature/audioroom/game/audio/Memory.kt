/*
 * Maps sequential audio ids to Audio objects. alloc takes the next id from a counter that never
 * resets, so ids are not reused. free removes one entry and stops it, and gc does this for every
 * id issued.
 */
package com.baidu.yiju.app.feature.audioroom.game.audio

import com.baidu.hao123.framework.utils.LogUtils
import java.util.concurrent.atomic.AtomicInteger

object Memory {

    private val sequence = AtomicInteger(0)

    private val mem = HashMap<Int, Audio>()

    fun alloc(creator: Creator): Int {
        val audioID = sequence.getAndIncrement()
        LogUtils.info("jswrapper.AudioEngine", "mem.alloc($audioID)")
        mem[audioID] = creator.create(audioID)
        return audioID
    }

    operator fun get(audioID: Int): Audio? {
        return mem[audioID]
    }

    fun all(accessor: Accessor) {
        // Scans every id ever issued, skipping the ones already freed.
        for (n in 0 until sequence.get()) {
            mem[n]?.let(accessor::access)
        }
    }

    fun gc() {
        LogUtils.info("jswrapper.AudioEngine", "gc(${sequence.get()})")
        for (n in 0 until sequence.get()) {
            free(n)
        }
    }

    fun free(audioID: Int) {
        mem.remove(audioID)?.stop()
    }

    fun interface Creator {
        fun create(audioID: Int): Audio
    }

    fun interface Accessor {
        fun access(item: Audio)
    }

}
