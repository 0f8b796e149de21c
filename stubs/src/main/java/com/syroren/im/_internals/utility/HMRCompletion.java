package com.syroren.im._internals.utility;

import com.syroren.im.Error;
import com.syroren.im.HMR;
import com.syroren.im.model.RequestId;
import com.syroren.im.model.completion.OnFailure;
import com.syroren.im.model.completion.OnSuccess;

/**
 * Stands in for the HMR SDK's completion of a request: the caller's HMR.Completion, or success
 * and failure parts set one by one.
 */
public class HMRCompletion {
    private final RequestId requestId;
    private final HMR.Completion completion;
    private OnSuccess onSuccess;
    private OnFailure onFailure;

    public HMRCompletion() {
        this(null, null);
    }

    public HMRCompletion(RequestId requestId, HMR.Completion completion) {
        this.requestId = requestId;
        this.completion = completion;
    }

    public HMRCompletion onSuccess(OnSuccess onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public HMRCompletion onFailure(OnFailure onFailure) {
        this.onFailure = onFailure;
        return this;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    void success() {
        if (completion != null) {
            completion.onSuccess();
        }
        if (onSuccess != null) {
            onSuccess.onSuccess();
        }
    }

    void failure(Error error) {
        if (completion != null) {
            completion.onFailed(error);
        }
        if (onFailure != null) {
            onFailure.onFailure(error);
        }
    }
}
