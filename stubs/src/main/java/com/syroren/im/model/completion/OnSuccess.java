package com.syroren.im.model.completion;

/**
 * Stands in for the HMR SDK's success half of a completion.
 */
public interface OnSuccess {
    void onSuccess();
}
