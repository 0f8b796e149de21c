// Stand-in for the mini-program engine (swan) debug action that sets the game core's configuration. No engine runs here.
package com.baidu.swan.games.extcore.debug;

import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

public class DebugSetGameCoreConfigAction extends SwanAppAction {

    public DebugSetGameCoreConfigAction(UnitedSchemeSwanAppDispatcher dispatcher) {
        super(dispatcher);
    }
}
