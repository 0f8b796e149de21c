package androidx.core.app;

import android.content.Intent;

/**
 * A JobIntentService that survives the job scheduler's failures: taking the next work item or
 * completing one can throw (SecurityException, IllegalArgumentException) when the job was
 * already finished or its service is gone; such an item is dropped instead of crashing the
 * process. It lives in this package to reach JobIntentService's package-private queue.
 */
public abstract class SafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        GenericWorkItem item;
        try {
            item = super.dequeueWork();
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
        return item == null ? null : new SafeWorkItem(item);
    }

    private static final class SafeWorkItem implements GenericWorkItem {
        private final GenericWorkItem mItem;

        SafeWorkItem(GenericWorkItem item) {
            mItem = item;
        }

        @Override
        public Intent getIntent() {
            return mItem.getIntent();
        }

        @Override
        public void complete() {
            try {
                mItem.complete();
            } catch (SecurityException | IllegalArgumentException e) {
                // the job is gone already; nothing is left to complete
            }
        }
    }
}
