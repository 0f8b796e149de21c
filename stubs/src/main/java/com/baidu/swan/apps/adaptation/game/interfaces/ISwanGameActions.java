// Stand-in for the mini-program engine (swan) host adapter that adds the game's scheme actions. No engine runs here.
package com.baidu.swan.apps.adaptation.game.interfaces;

import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;
import java.util.List;

public interface ISwanGameActions {

    List<SwanAppAction> getDebugActions(UnitedSchemeSwanAppDispatcher dispatcher);

    List<SwanAppAction> getInitActions(UnitedSchemeSwanAppDispatcher dispatcher);

    List<SwanAppAction> getDebugCoreAction(UnitedSchemeSwanAppDispatcher dispatcher);
}
