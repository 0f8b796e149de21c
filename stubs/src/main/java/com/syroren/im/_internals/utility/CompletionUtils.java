package com.syroren.im._internals.utility;

import com.syroren.im.Error;

/**
 * Stands in for the HMR SDK's completion helpers: results reach the caller on the main thread.
 */
public final class CompletionUtils {

    public static void dispatchSuccess(final HMRCompletion completion) {
        if (completion != null) {
            DispatchQueue.main.async(new Runnable() {
                @Override
                public void run() {
                    completion.success();
                }
            });
        }
    }

    public static void dispatchFailure(final HMRCompletion completion, final Error error) {
        if (completion != null) {
            DispatchQueue.main.async(new Runnable() {
                @Override
                public void run() {
                    completion.failure(error);
                }
            });
        }
    }

    public static <T> void dispatchSuccess(final HMRCompletionArg<T> completion, final T value) {
        if (completion != null) {
            DispatchQueue.main.async(new Runnable() {
                @Override
                public void run() {
                    completion.success(value);
                }
            });
        }
    }

    public static void dispatchFailure(final HMRCompletionArg<?> completion, final Error error) {
        if (completion != null) {
            DispatchQueue.main.async(new Runnable() {
                @Override
                public void run() {
                    completion.failure(error);
                }
            });
        }
    }
}
