// Stand-in for the mini-program engine (swan) listener of the host's login state. No engine runs here.
package com.baidu.swan.apps.account;

public interface SwanAppAccountStatusChangedListener {

    void onLoginStatusChanged(boolean isLogin);
}
