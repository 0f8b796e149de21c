// Stand-in for the mini-program engine (swan) game action that hides the share menu. No engine runs here.
package com.baidu.swan.games.share.menu.action;

import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;

public class HideShareMenuAction extends SwanAppAction {

    public HideShareMenuAction(UnitedSchemeSwanAppDispatcher dispatcher) {
        super(dispatcher);
    }
}
