// Stand-in for the mini-program engine (swan) debug action for the game core. No engine runs here.
package com.baidu.swan.games.gamecore.debug;

import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

public class DebugGameCoreAction extends SwanAppAction {

    public DebugGameCoreAction(UnitedSchemeSwanAppDispatcher dispatcher) {
        super(dispatcher);
    }
}
