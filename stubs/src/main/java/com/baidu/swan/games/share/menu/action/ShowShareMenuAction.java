// Stand-in for the mini-program engine (swan) game action that shows the share menu. No engine runs here.
package com.baidu.swan.games.share.menu.action;

import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

public class ShowShareMenuAction extends SwanAppAction {

    public ShowShareMenuAction(UnitedSchemeSwanAppDispatcher dispatcher) {
        super(dispatcher);
    }
}
