/*
 * Callbacks from BDShakeManager for an accepted sample in gravity units, a detected shake, or a
 * shake while offline.
 */
package com.baidu.yiju.app.shake;

public interface OnShakeListener {
    void handleEvent(double[] values);
    void handleShake();
    void networkWorry();
}
