/*
 * Holds one download's runtime data: the target file under the base directory, its Config, an
 * atomic state and the notifier that reports events. start(listener) can install a new notifier.
 * From PAUSED or FAILED, or from COMPLETED when lifetime is not 1, it then runs Plan. On success
 * it picks PiecesExecution when Config has pieces, otherwise one ConnectionExecution, and a Plan
 * error goes to notifyOnFail. cancel() works only on pieced downloads, through this task's own
 * OkHttp client.
 */
package common.network.download

import common.network.core.OkHttpClientManager
import common.network.dispatcher.Channels
import common.network.download.task.Config
import common.network.download.task.ConnectionExecution
import common.network.download.task.PiecesExecution
import common.network.download.task.Plan

import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

import okhttp3.OkHttpClient

class RealTask(
    val task: Task,
    private val mBaseDir: File,
    val schedulerExecutor: ExecutorService,
    val downloaderListenerManager: ListenerManager
) {
    companion object {
        @JvmStatic
        fun getTaskName(file: File): String {
            return file.name
        }
    }

    /**
     * The client runs on the DL_PIECE dispatcher, and cancel() cancels the calls on this client's
     * dispatcher.
     */
    val okHttpClient: OkHttpClient = OkHttpClientManager.newBuilder()
        .dispatcher(Channels.DL_PIECE.obtainDispatcher())
        .build()

    var listenerNotifier: ListenerNotifier = ListenerNotifier(this, null)
        private set
    /**
     * The initial state is PAUSED, so the first start() goes straight to a fresh run.
     */
    private val mState = AtomicReference(State.PAUSED)
    val targetFile: File get() = File(mBaseDir, task.name)
    val config: Config = Config(task, targetFile)

    val procCount: Int
        get() = config.procCount

    val startTime: Long
        get() = config.startTime

    val name: String
        get() = task.name

    var state: State
        get() = mState.get()
        set(state) = mState.set(state)

    /**
     * This is the fraction of completed pieces: 3 of 8 done gives 0.375. With no pieces it stays
     * 0, even while a single-connection download runs.
     */
    val progress: Float
        get() {
            if (!config.isPiecesSupported) {
                return 0.0f
            }
            return config.pieces
                .filter { it.isCompleted }
                .count()
                .div(config.pieces.size.toFloat())
        }

    private fun start() {
        state = State.RUNNING
        Plan(this).execute(object : Plan.PlanCallback {
            override fun onComplete(plan: Plan) {
                if (config.isPiecesSupported) {
                    PiecesExecution(this@RealTask).execute()
                } else {
                    ConnectionExecution(this@RealTask).execute()
                }
            }

            override fun onError(e: Exception) {
                listenerNotifier.notifyOnFail(e)
            }
        })
    }

    @Synchronized
    fun start(taskListener: TaskListener?) {
        // A null listener keeps the current notifier, so a listener attached earlier still
        // receives events.
        taskListener?.let {
            listenerNotifier = ListenerNotifier(this, it)
        }

        when (state) {
            State.PAUSED, State.FAILED -> start()
            State.COMPLETED -> {
                // With lifetime 1 a finished file is reported as done, a start of 1 of 1 and then
                // complete, without downloading again; any other lifetime fetches it anew.
                if (task.lifetime == 1) {
                    listenerNotifier.notifyOnStart(targetFile, 1, 1)
                    listenerNotifier.notifyOnComplete(targetFile)
                } else {
                    start()
                }
            }
            else -> {}
        }
    }

    @Synchronized
    fun cancel() {
        // A download without pieces returns here and keeps running.
        if (!config.isPiecesSupported) return
        okHttpClient.dispatcher().cancelAll()
        // The fresh notifier has no TaskListener, so events sent through it reach only the shared
        // listeners.
        listenerNotifier = ListenerNotifier(this, null)
    }
}
