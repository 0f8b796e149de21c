// Stand-in for the mini-program engine (swan) debug action that replaces the game core. No engine runs here.
package com.baidu.swan.games.extcore.debug;

import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

public class DebugReplaceGameCoreAction extends SwanAppAction {

    public DebugReplaceGameCoreAction(UnitedSchemeSwanAppDispatcher dispatcher) {
        super(dispatcher);
    }
}
