/*
 * Runs submitted tasks on one cached thread pool shared by every instance, and quietly drops null
 * tasks.
 */
package com.baidu.rm.nps

import com.baidu.nps.interfa.IThreadManager
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

class ThreadManager : IThreadManager {

    override fun run(runnable: Runnable?) {
        if (runnable == null) {
            return
        }

        executor.execute(runnable)
    }

    companion object {
        internal val sequence = AtomicInteger(0)

        /**
         * Idle threads are reused and new ones are created on demand, named nps-0, nps-1 and so on
         * from the shared counter.
         */
        val executor: ExecutorService = Executors
                .newCachedThreadPool { r -> Thread(r, "nps-" + sequence.getAndIncrement()) }
    }

}
