// Stand-in for the mini-program engine (swan) page of a mini-game. No engine runs here.
package com.baidu.swan.games.fragment;

import com.baidu.swan.apps.core.fragment.SwanAppBaseFragment;

public class SwanGameFragment extends SwanAppBaseFragment {

    public boolean isGameBackground() {
        return !isResumed();
    }
}
