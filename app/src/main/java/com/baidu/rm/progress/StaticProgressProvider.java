/*
 * Fans one load's progress out to many per-screen ProgressProviders. Each provider made by
 * newProgressProvider registers itself in mAttached when attached and removes itself when
 * detached. The subclass calls the notify methods, which walk the list and send each listed
 * provider's receiver the event with that provider as the source.
 */
package com.baidu.rm.progress;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Long-lived source of a load's progress (one per package to load). Each screen that waits for
 * the load takes its own ProgressProvider from newProgressProvider(); the notify calls reach every
 * provider that is attached at that moment, and a provider's progress and completion are this
 * source's.
 */
public abstract class StaticProgressProvider {
    /**
     * CopyOnWriteArrayList lets the notify loops walk a snapshot while a receiver attaches or
     * detaches providers inside its callback.
     */
    private final List<ProgressProvider> mAttached = new CopyOnWriteArrayList<>();

    public StaticProgressProvider() {
    }

    public abstract float getProgress();

    public abstract boolean isCompleted();

    public ProgressProvider newProgressProvider() {
        return new ProgressProvider() {
            @Override
            protected void onAttach() {
                // A provider that is attached again without being detached first stays listed only
                // once.
                if (!mAttached.contains(this)) {
                    mAttached.add(this);
                }
                // super.onAttach gives the new receiver onStart with the current progress, or
                // onComplete when the source is already done.
                super.onAttach();
            }

            @Override
            protected void onDetach() {
                // Removing the provider here stops it from getting notify calls before
                // ProgressProvider.detach clears its receiver.
                mAttached.remove(this);
            }

            @Override
            public float getProgress() {
                // Every provider reads progress and completion from this one source, so all
                // screens show the same value.
                return StaticProgressProvider.this.getProgress();
            }

            @Override
            public boolean isCompleted() {
                return StaticProgressProvider.this.isCompleted();
            }
        };
    }

    protected void notifyOnStart(float progress) {
        for (ProgressProvider provider : mAttached) {
            ProgressReceiver receiver = provider.getProgressReceiver();
            // attach(null) still lists the provider, so a null receiver is skipped here.
            if (receiver != null) {
                receiver.onStart(provider, progress);
            }
        }
    }

    protected void notifyOnProgress(float progress) {
        for (ProgressProvider provider : mAttached) {
            ProgressReceiver receiver = provider.getProgressReceiver();
            if (receiver != null) {
                receiver.onProgress(provider, progress);
            }
        }
    }

    protected void notifyOnComplete() {
        for (ProgressProvider provider : mAttached) {
            ProgressReceiver receiver = provider.getProgressReceiver();
            if (receiver != null) {
                receiver.onComplete(provider);
            }
        }
    }

    protected void notifyOnFail() {
        for (ProgressProvider provider : mAttached) {
            ProgressReceiver receiver = provider.getProgressReceiver();
            if (receiver != null) {
                receiver.onFail(provider);
            }
        }
    }
}
