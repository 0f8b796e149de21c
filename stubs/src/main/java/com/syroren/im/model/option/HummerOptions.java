package com.syroren.im.model.option;

/**
 * Stands in for the HMR SDK's engine options.
 */
public class HummerOptions {
}
