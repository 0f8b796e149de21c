// Stand-in for the mini-program engine (swan) debug action that loads a game extension core. No engine runs here.
package com.baidu.swan.games.extcore.debug;

import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

public class DebugGameExtensionCoreAction extends SwanAppAction {

    public DebugGameExtensionCoreAction(UnitedSchemeSwanAppDispatcher dispatcher) {
        super(dispatcher);
    }
}
