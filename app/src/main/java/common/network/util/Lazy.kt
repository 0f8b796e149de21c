/*
 * Subclasses build the value once, under a lock on this object. A null result is not cached, so
 * newInstance runs again on the next get.
 */
package common.network.util

/**
 * 首次get时创建实例，线程安全
 */
abstract class Lazy<T> {
    @Volatile
    private var instance: T? = null

    protected abstract fun newInstance(): T

    fun get(): T {
        instance?.let { return it }
        synchronized(this) {
            return instance ?: newInstance().also { instance = it }
        }
    }
}
