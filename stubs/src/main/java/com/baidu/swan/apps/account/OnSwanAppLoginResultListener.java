// Stand-in for the mini-program engine (swan) login result listener; result 0 is success. No engine runs here.
package com.baidu.swan.apps.account;

public interface OnSwanAppLoginResultListener {

    void onResult(int resultCode);
}
