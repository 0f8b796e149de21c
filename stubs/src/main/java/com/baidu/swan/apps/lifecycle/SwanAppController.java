// Stand-in for the mini-program engine (swan) controller of the running mini-program; there is none, so it has no fragment manager. No engine runs here.
package com.baidu.swan.apps.lifecycle;

import com.baidu.swan.apps.core.fragment.SwanAppFragmentManager;

public class SwanAppController {

    private static final SwanAppController sInstance = new SwanAppController();

    public static SwanAppController getInstance() {
        return sInstance;
    }

    public SwanAppFragmentManager getSwanAppFragmentManager() {
        return null;
    }
}
