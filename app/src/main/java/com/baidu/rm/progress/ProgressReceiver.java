package com.baidu.rm.progress;

/**
 * Receives the progress of a long load from the ProgressProvider it is attached to. Progress is a
 * fraction, 1 meaning done.
 */
public interface ProgressReceiver {

    /**
     * The receiver was attached while the load was not done; progress is the current value.
     */
    void onStart(ProgressProvider provider, float progress);

    void onProgress(ProgressProvider provider, float progress);

    void onComplete(ProgressProvider provider);

    void onFail(ProgressProvider provider);
}
