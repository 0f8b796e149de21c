// Stand-in for the mini-program engine (swan) quick login result listener; result 0 is success. No engine runs here.
package com.baidu.swan.bdprivate.extensions.quicklogin;

public interface QuickLoginResultListener {

    void onResult(int resultCode);
}
