/*
 * A host object that can be addressed by the integer id InvokerCallbackImpl uses for lookup.
 */
package com.baidu.rm.aps;

public interface IHostManager {

    int getId();
}
