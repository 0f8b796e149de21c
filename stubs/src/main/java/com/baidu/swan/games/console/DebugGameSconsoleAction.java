// Stand-in for the mini-program engine (swan) debug action that opens the game console. No engine runs here.
package com.baidu.swan.games.console;

import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

public class DebugGameSconsoleAction extends SwanAppAction {

    public DebugGameSconsoleAction(UnitedSchemeSwanAppDispatcher dispatcher) {
        super(dispatcher);
    }
}
