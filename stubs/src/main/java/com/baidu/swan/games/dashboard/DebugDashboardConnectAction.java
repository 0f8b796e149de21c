// Stand-in for the mini-program engine (swan) debug action that connects the game dashboard. No engine runs here.
package com.baidu.swan.games.dashboard;

import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

public class DebugDashboardConnectAction extends SwanAppAction {

    public DebugDashboardConnectAction(UnitedSchemeSwanAppDispatcher dispatcher) {
        super(dispatcher);
    }
}
