/*
 * Sends task actions through one process-wide store, INSTANCE_2, and ignores any action in reduce
 * that is not a TaskAction. A register action first records its callback and then sets the status;
 * every other action type updates the task status, reports it through the controller and passes
 * the task to the strategy dispatcher. findTaskStateByActionIds returns deepCopy results of the
 * stored info and status. Before a register, and whenever serviceManager is read, the running
 * Application is fetched by reflection. If the host has installed no services of its own, a
 * DefaultService is put in ServiceLocator, and a new one replaces it when that Application object
 * changes.
 */
package com.baidu.bdtask

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import com.baidu.bdtask.callbacks.TaskCallback
import com.baidu.bdtask.ctrl.TaskAction
import com.baidu.bdtask.ctrl.TaskController
import com.baidu.bdtask.ctrl.actions.reset.TaskResetAction
import com.baidu.bdtask.ctrl.actions.unregister.TaskUnRegisterAction
import com.baidu.bdtask.ctrl.actions.dotask.click.ClickActionMiddleware
import com.baidu.bdtask.ctrl.actions.dotask.click.TaskExecClickAction
import com.baidu.bdtask.ctrl.actions.dotask.visit.TaskExecGuardMiddleware
import com.baidu.bdtask.ctrl.actions.dotask.visit.TaskExecVisitAction
import com.baidu.bdtask.ctrl.actions.finishreq.TaskFinishReqAction
import com.baidu.bdtask.ctrl.actions.finishreq.TaskFinishReqMiddleware
import com.baidu.bdtask.ctrl.actions.interrupt.InterruptMiddleware
import com.baidu.bdtask.ctrl.actions.interrupt.TaskInterruptAction
import com.baidu.bdtask.ctrl.actions.register.RegisterMiddleware
import com.baidu.bdtask.ctrl.actions.register.TaskRegisterAction
import com.baidu.bdtask.ctrl.model.TaskStatus
import com.baidu.bdtask.framework.redux.ReduxAction
import com.baidu.bdtask.framework.redux.Store
import com.baidu.bdtask.framework.service.Service
import com.baidu.bdtask.framework.service.ServiceLocator
import com.baidu.bdtask.framework.service.cache.CacheService
import com.baidu.bdtask.framework.service.env.EnvService
import com.baidu.bdtask.framework.service.http.HttpService
import com.baidu.bdtask.framework.service.image.ImageLoadCallback
import com.baidu.bdtask.framework.service.image.ImageService
import com.baidu.bdtask.framework.service.router.SchemeService
import com.baidu.bdtask.framework.service.ui.DialogPlugin
import com.baidu.bdtask.framework.service.ui.ToastPlugin
import com.baidu.bdtask.framework.service.ui.UIPlugin
import com.baidu.bdtask.framework.utils.DebugTrace
import com.baidu.bdtask.model.TaskInfoBuilder
import com.baidu.bdtask.model.info.TaskInfo
import com.baidu.bdtask.service.ui.TaskUIPlugin
import com.baidu.bdtask.strategy.TaskStrategyDispatcher
import com.baidu.bdtask.strategy.TaskStrategyRouter
import java.net.URL

/**
 * Stand-in for the task SDK's entry point. Tasks live in a redux store of [TaskController]: each
 * action runs through the SDK's middlewares (register, click, visit guard, interrupt, finish
 * request) and is then applied here. A refused action (status code set) is reported to the task's
 * callbacks and handed to the strategy router; an applied one is reported and moves the task on
 * through the lifecycle strategies (guide UI, finish request when completed, response UI, recovery
 * of the next task).
 */
class BDPTask private constructor() {

    private val store: Store<TaskController> = Store(
        TaskController(),
        listOf(
            RegisterMiddleware().createMiddleware(),
            ClickActionMiddleware().clickMiddleware(),
            TaskExecGuardMiddleware().middleware(),
            InterruptMiddleware().createMiddleware(),
            TaskFinishReqMiddleware().middleware()
        ),
        ::reduce
    )
    private val strategyDispatcher = TaskStrategyDispatcher.create(store)
    private val strategyRouter = TaskStrategyRouter.create()

    /**
     * Registers the task given as task info JSON; a text that is no task registers nothing.
     */
    fun registerTaskWithInfo(info: String, callback: TaskCallback?) {
        installDefaultService()
        val taskInfo = TaskInfoBuilder(info).build() ?: return
        storeDispatch(taskInfo, TaskRegisterAction(taskInfo, callback, null))
    }

    /**
     * A copy of the first registered task with one of the action ids.
     */
    fun findTaskStateByActionIds(vararg actionIds: String): TaskState? {
        for (actionId in actionIds) {
            val state = store.getState().findTaskByActionId(actionId)?.let { store.getState().findState(it.singleKey) }
            if (state != null) {
                return TaskState(state.taskInfo.deepCopy(), state.taskStatus.deepCopy())
            }
        }
        return null
    }

    fun storeDispatch(taskInfo: TaskInfo, action: ReduxAction) {
        DebugTrace.debug { "dispatch for ${taskInfo.singleKey}: ${(action as? TaskAction)?.getActionName()}" }
        store.dispatch(action)
    }

    fun interruptPassiveTask(taskInfo: TaskInfo, errorNo: Int) {
        storeDispatch(taskInfo, TaskInterruptAction.create(taskInfo, errorNo))
    }

    fun resetTaskInfo2Running(taskInfo: TaskInfo) {
        storeDispatch(taskInfo, TaskResetAction(taskInfo))
    }

    private fun reduce(controller: TaskController, action: ReduxAction) {
        if (action !is TaskAction) {
            return
        }
        if (action is TaskRegisterAction) {
            controller.registerCallback(action.taskInfo, action.callback)
            val state = controller.findState(action.getSingleKey()) ?: return
            state.taskStatus.curStatus = action.getActionType()
            controller.onChanged(state.taskInfo, state.taskStatus)
            strategyDispatcher.showUi(state)
            return
        }
        val state = controller.findState(action.getSingleKey()) ?: return
        val status = state.taskStatus
        if (action.getStatusCode() != 0) {
            status.curStatusCode = action.getStatusCode()
            status.curStatusMsg = action.getStatusMsg()
            controller.onError(state.taskInfo, action.getStatusCode(), action.getStatusMsg())
            // a refused interrupt leaves a task that is silent already as it is
            if (action !is TaskInterruptAction) {
                strategyRouter.handleTaskState(state)
            }
            return
        }
        when (action) {
            is TaskExecClickAction, is TaskExecVisitAction -> {
                if (action is TaskExecVisitAction) status.process.addStay(action.sliceTime) else status.process.addClick()
                status.curStatus = TaskStatus.STATUS_RUNNING
                controller.onChanged(state.taskInfo, status)
                strategyDispatcher.finishIfCompleted(state)
            }
            is TaskFinishReqAction -> {
                status.curStatus = action.getActionType()
                action.responseData?.let { state.taskInfo.response = it }
                controller.onChanged(state.taskInfo, status)
                action.replaceTaskInfo?.let { controller.putTask(it) }
                strategyDispatcher.handleResponse(state)
            }
            is TaskInterruptAction -> {
                status.curStatus = action.getStatus()
                status.interruptErrorNo = action.errorNo
                controller.onChanged(state.taskInfo, status)
                strategyDispatcher.recoverTask(state)
            }
            is TaskUnRegisterAction -> {
                status.curStatus = action.getStatus()
                controller.onChanged(state.taskInfo, status)
                controller.removeTask(action.getSingleKey())
                strategyDispatcher.recoverTask(state)
            }
            is TaskResetAction -> {
                state.reset2Running(false)
                controller.onChanged(state.taskInfo, status)
            }
        }
        DebugTrace.debug { "after ${action.getActionName()}: ${controller.describe()}" }
    }

    companion object {
        @JvmField
        val INSTANCE_2 = BDPTask()

        /**
         * The host services the SDK reads; without an installed host a default one is made on the
         * running application.
         */
        val serviceManager: Service?
            get() {
                installDefaultService()
                return if (ServiceLocator.isInitialized()) ServiceLocator.DELEGATE else null
            }

        fun getInnerInstance(): BDPTask = INSTANCE_2

        fun unregisterTaskWithActionId(actionId: String) {
            val taskInfo = INSTANCE_2.store.getState().findTaskByActionId(actionId) ?: return
            INSTANCE_2.storeDispatch(taskInfo, TaskUnRegisterAction(taskInfo))
        }

        private var defaultService: DefaultService? = null

        /**
         * Installs the default host services unless the host installed its own; they follow the
         * running application.
         */
        @Synchronized
        private fun installDefaultService() {
            if (ServiceLocator.isInitialized() && defaultService == null) {
                return
            }
            val app = try {
                Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application?
            } catch (e: ReflectiveOperationException) {
                null
            } ?: return
            if (defaultService?.appContext !== app) {
                defaultService = DefaultService(app).also { ServiceLocator.install(it) }
            }
        }
    }

    /**
     * The host services when the app installs none: the app context and the resumed activity,
     * urls opened with a VIEW intent, images read over HTTP on a worker thread, and the plain
     * toast and dialog plugins.
     */
    private class DefaultService(private val app: Application) : Service, EnvService, SchemeService, ImageService,
        HttpService, CacheService, Application.ActivityLifecycleCallbacks {
        private var resumed: Activity? = null

        init {
            app.registerActivityLifecycleCallbacks(this)
        }

        override val httpService: HttpService get() = this
        override val envService: EnvService get() = this
        override val schemeService: SchemeService get() = this
        override val uIPlugin: UIPlugin = TaskUIPlugin(BDPTaskConfig(object : ToastPlugin {}, object : DialogPlugin {}))
        override val imageService: ImageService get() = this
        override val cacheService: CacheService get() = this

        override val appContext: Context get() = app
        override val curActivity: Activity? get() = resumed
        override val appVersion: String get() = ""

        override fun onIntercept(url: String, code: Int) {
            try {
                app.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (e: ActivityNotFoundException) {
                DebugTrace.debug("no activity for $url ($code)")
            }
        }

        override fun loadImageWithURL(url: String, callback: ImageLoadCallback) {
            Thread {
                val bitmap = try {
                    URL(url).openStream().use { BitmapFactory.decodeStream(it) }
                } catch (e: Exception) {
                    null
                }
                if (bitmap == null) callback.onError() else callback.onSucceed(bitmap)
            }.start()
        }

        override fun onActivityResumed(activity: Activity) {
            resumed = activity
        }

        override fun onActivityPaused(activity: Activity) {
            if (resumed === activity) resumed = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }
}
