package com.baidu.bdtask.framework.redux

/**
 * Stand-in for the task SDK's redux store. Each dispatched action runs through the middlewares in
 * the order given (each one gets dispatch, getState and the next link), then reaches [reduce],
 * which applies it to the state.
 */
class Store<T : Reducer<T>>(
    private val state: T,
    middlewares: List<((ReduxAction) -> Unit, () -> T?) -> ((ReduxAction) -> Unit) -> (ReduxAction) -> Unit>,
    private val reduce: (T, ReduxAction) -> Unit
) {
    private val chain: (ReduxAction) -> Unit

    init {
        var next: (ReduxAction) -> Unit = { action -> reduce(state, action) }
        val dispatch: (ReduxAction) -> Unit = { action -> this.dispatch(action) }
        val getState: () -> T? = { state }
        for (middleware in middlewares.asReversed()) {
            next = middleware(dispatch, getState)(next)
        }
        chain = next
    }

    fun getState(): T = state

    fun dispatch(action: ReduxAction) {
        chain(action)
    }
}
