package com.syroren.im._internals.utility;

import com.syroren.im.Error;
import com.syroren.im.HMR;
import com.syroren.im.model.RequestId;

/**
 * Stands in for the HMR SDK's completion of a request that yields a value.
 */
public class HMRCompletionArg<T> {
    private final RequestId requestId;
    private final HMR.CompletionArg<T> completion;

    public HMRCompletionArg(RequestId requestId, HMR.CompletionArg<T> completion) {
        this.requestId = requestId;
        this.completion = completion;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    void success(T value) {
        if (completion != null) {
            completion.onSuccess(value);
        }
    }

    void failure(Error error) {
        if (completion != null) {
            completion.onFailed(error);
        }
    }
}
