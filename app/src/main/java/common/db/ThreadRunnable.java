/*
 * Base type that common.db.ThreadPool.run accepts for submitted tasks.
 */
package common.db;

/**
 * 交给ThreadPool/ThreadPoolForLog执行的任务
 */
public abstract class ThreadRunnable implements Runnable {

    public ThreadRunnable() {
    }
}
