package com.syroren.im.model.fetch;

/**
 * Stands in for the HMR SDK's parameters of a history fetch (the whole history).
 */
public class FetchingParams {
}
