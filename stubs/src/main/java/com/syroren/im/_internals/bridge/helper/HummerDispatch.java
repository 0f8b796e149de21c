package com.syroren.im._internals.bridge.helper;

import com.syroren.im.Error;
import com.syroren.im.ErrorEnum;
import com.syroren.im._internals.utility.CompletionUtils;
import com.syroren.im._internals.utility.DispatchQueue;
import com.syroren.im._internals.utility.HMRCompletion;
import com.syroren.im._internals.utility.HMRCompletionArg;

/**
 * Stands in for the HMR SDK's hand-over of engine results to the app: completions by result code,
 * and listener calls, on the main thread.
 */
public final class HummerDispatch {

    public interface RunOutActionVisitor {
        void visit();
    }

    public static void runOutAction(final RunOutActionVisitor visitor) {
        DispatchQueue.main.async(new Runnable() {
            @Override
            public void run() {
                visitor.visit();
            }
        });
    }

    public static void dispatchCompletion(HMRCompletion completion, int code, String desc) {
        if (code == ErrorEnum.OK.getCode()) {
            CompletionUtils.dispatchSuccess(completion);
        } else {
            CompletionUtils.dispatchFailure(completion, Error.ofError(code, desc));
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> void dispatchCompletion(HMRCompletionArg completion, T value, int code, String desc) {
        if (code == ErrorEnum.OK.getCode()) {
            CompletionUtils.dispatchSuccess((HMRCompletionArg<T>) completion, value);
        } else {
            CompletionUtils.dispatchFailure(completion, Error.ofError(code, desc));
        }
    }
}
