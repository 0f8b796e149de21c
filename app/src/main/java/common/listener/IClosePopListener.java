/*
 * Single-method callback interface; onClosePop takes no arguments and returns nothing, so
 * implementers decide what it does.
 */
package common.listener;

public interface IClosePopListener {
    void onClosePop();
}
