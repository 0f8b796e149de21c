/*
 * Holds the outcome that a synchronous request acts on after a second verification: none, retry,
 * or fail with an exception. Both fields are volatile so that other threads can read them.
 */
package common.network;

/**
 * 同步请求遇到二次验证时，记录验证之后的处理：1 重试，2 失败
 */
public class VerifyBehavior {

    public static final int BEHAVIOR_NONE = 0;
    public static final int BEHAVIOR_RETRY = 1;
    public static final int BEHAVIOR_FAIL = 2;

    private volatile int mBehavior = BEHAVIOR_NONE;
    private volatile Exception mException;

    public void setRetry() {
        mBehavior = BEHAVIOR_RETRY;
    }

    public void setFail(Exception exception) {
        // The exception is stored before the behaviour, so a thread that reads BEHAVIOR_FAIL also
        // sees the exception.
        mException = exception;
        mBehavior = BEHAVIOR_FAIL;
    }

    public int getBehavior() {
        return mBehavior;
    }

    public Exception getException() {
        return mException;
    }
}
