// Stand-in for the mini-program engine (swan) page stack of a mini-program. No engine runs here.
package com.baidu.swan.apps.core.fragment;

public class SwanAppFragmentManager {

    public SwanAppBaseFragment getTopFragment() {
        return null;
    }
}
