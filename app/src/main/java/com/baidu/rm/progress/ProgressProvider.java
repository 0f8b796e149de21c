package com.baidu.rm.progress;

/**
 * Reports the progress of one long load to one attached ProgressReceiver. On attach the receiver
 * hears onStart with the current progress, or onComplete when the load is already done, so a
 * receiver that comes late still sees the load from where it stands.
 */
public abstract class ProgressProvider {
    private volatile ProgressReceiver mReceiver;

    public void attach(ProgressReceiver receiver) {
        mReceiver = receiver;
        onAttach();
    }

    public void detach() {
        onDetach();
        mReceiver = null;
    }

    protected ProgressReceiver getProgressReceiver() {
        return mReceiver;
    }

    protected void onAttach() {
        ProgressReceiver receiver = getProgressReceiver();
        if (receiver == null) {
            return;
        }
        if (isCompleted()) {
            receiver.onComplete(this);
        } else {
            receiver.onStart(this, getProgress());
        }
    }

    protected void onDetach() {
    }

    public abstract float getProgress();

    public abstract boolean isCompleted();
}
