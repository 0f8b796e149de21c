/*
 * Receives one config section as a string: the text of the value found under the key the callback
 * was registered for.
 */
package com.baidu.yiju.app.commonconfig;

public interface ICommonConfigCallback {
    void onConfigArrive(String config);
}
