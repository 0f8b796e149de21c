/*
 * Combines several ProgressProviders into one view of their progress. On attach, each part that is
 * already completed is marked done and left unattached. If every part is done, the receiver hears
 * onComplete at once. Otherwise it hears onStart with the current mean, and each unfinished part
 * gets a PartReceiver that carries that part's index. Each later part event recomputes the mean
 * and reports it, and mFinished makes sure the receiver hears at most one onComplete or onFail per
 * attach.
 */
package com.baidu.rm.progress;

/**
 * One progress for several loads: the mean of their progress. It completes when every part has
 * completed and fails as soon as one part fails.
 */
public class CombineProgressProvider extends ProgressProvider {
    private final ProgressProvider[] mParts;
    /**
     * One flag per part. It is set on attach for parts already completed and by
     * PartReceiver.onComplete. A flagged part counts as 1 in getProgress, whatever that part
     * reports.
     */
    private final boolean[] mDone;
    /**
     * Reset on each attach and set once the combined onComplete or onFail is sent; after that,
     * part callbacks are dropped.
     */
    private boolean mFinished;

    public CombineProgressProvider(ProgressProvider... parts) {
        mParts = parts;
        mDone = new boolean[parts.length];
    }

    @Override
    protected void onAttach() {
        mFinished = false;
        // The done flags are taken before anything is reported, so parts that are already done are
        // never attached.
        for (int i = 0; i < mParts.length; i++) {
            mDone[i] = mParts[i].isCompleted();
        }
        ProgressReceiver receiver = getProgressReceiver();
        if (isCompleted()) {
            mFinished = true;
            if (receiver != null) {
                receiver.onComplete(this);
            }
            return;
        }
        if (receiver != null) {
            receiver.onStart(this, getProgress());
        }
        // Each part's receiver knows that part's index, so its onComplete sets the right mDone
        // slot.
        for (int i = 0; i < mParts.length; i++) {
            if (!mDone[i]) {
                mParts[i].attach(new PartReceiver(i));
            }
        }
    }

    @Override
    protected void onDetach() {
        // Every part is detached, including parts that were never attached because they were
        // already done.
        for (ProgressProvider part : mParts) {
            part.detach();
        }
    }

    @Override
    public float getProgress() {
        // With no parts the load counts as done, which also avoids dividing by zero.
        if (mParts.length == 0) {
            return 1f;
        }
        float sum = 0f;
        for (int i = 0; i < mParts.length; i++) {
            // Example: with three parts where one is done and the others report 0.5 and 1.4, the
            // sum is 1 + 0.5 + 1 = 2.5 (1.4 is clamped to 1), and the mean is about 0.833.
            sum += mDone[i] ? 1f : Math.min(1f, mParts[i].getProgress());
        }
        return sum / mParts.length;
    }

    @Override
    public boolean isCompleted() {
        for (int i = 0; i < mParts.length; i++) {
            // A part counts as done when it is flagged or when it reports completed itself.
            if (!mDone[i] && !mParts[i].isCompleted()) {
                return false;
            }
        }
        return true;
    }

    private class PartReceiver implements ProgressReceiver {
        private final int mIndex;

        PartReceiver(int index) {
            mIndex = index;
        }

        @Override
        public void onStart(ProgressProvider provider, float progress) {
            // the combined start was reported on attach
        }

        @Override
        public void onProgress(ProgressProvider provider, float progress) {
            ProgressReceiver receiver = getProgressReceiver();
            if (!mFinished && receiver != null) {
                // The whole mean is recomputed instead of passing on the part's own value.
                receiver.onProgress(CombineProgressProvider.this, getProgress());
            }
        }

        @Override
        public void onComplete(ProgressProvider provider) {
            // The flag is set before isCompleted runs, so the completing part counts as done in
            // that check.
            mDone[mIndex] = true;
            if (isCompleted()) {
                ProgressReceiver receiver = getProgressReceiver();
                if (!mFinished && receiver != null) {
                    mFinished = true;
                    receiver.onComplete(CombineProgressProvider.this);
                }
            } else {
                // When other parts are still pending, the new mean is reported as progress;
                // onProgress ignores both arguments.
                onProgress(provider, 1f);
            }
        }

        @Override
        public void onFail(ProgressProvider provider) {
            ProgressReceiver receiver = getProgressReceiver();
            // The first failing part ends the combined load, and later part events are dropped.
            if (!mFinished && receiver != null) {
                mFinished = true;
                receiver.onFail(CombineProgressProvider.this);
            }
        }
    }
}
