package com.syroren.im.model.completion;

import com.syroren.im.Error;

/**
 * Stands in for the HMR SDK's failure half of a completion.
 */
public interface OnFailure {
    void onFailure(Error error);
}
