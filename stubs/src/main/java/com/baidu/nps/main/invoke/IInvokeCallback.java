// Stand-in for the plugin engine (NPS) callback of a class load from a bundle; code 14 is success.
package com.baidu.nps.main.invoke;

public interface IInvokeCallback {

    void onResult(int code, String message, Object result);
}
