/*
 * Supplies the scheme actions the game runtime registers with a UnitedSchemeSwanAppDispatcher, in
 * three groups. The groups are debug actions, actions added at init (show and hide share menu),
 * and debug core actions (replace game core, set core config). Each call builds new action objects
 * bound to the dispatcher passed in, so actions are never shared between calls or dispatchers.
 */
package com.baidu.swan.games.ioc.impl;

import com.baidu.swan.apps.adaptation.game.interfaces.ISwanGameActions;
import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;
import com.baidu.swan.apps.scheme.actions.SwanAppAction;
import com.baidu.swan.games.console.DebugGameSconsoleAction;
import com.baidu.swan.games.dashboard.DebugDashboardConnectAction;
import com.baidu.swan.games.extcore.debug.DebugGameExtensionCoreAction;
import com.baidu.swan.games.extcore.debug.DebugReplaceGameCoreAction;
import com.baidu.swan.games.extcore.debug.DebugSetGameCoreConfigAction;
import com.baidu.swan.games.gamecore.debug.DebugGameCoreAction;
import com.baidu.swan.games.share.menu.action.HideShareMenuAction;
import com.baidu.swan.games.share.menu.action.ShowShareMenuAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SwanGameActionManager implements ISwanGameActions {
    @Override
    public List<SwanAppAction> getDebugActions(UnitedSchemeSwanAppDispatcher dispatcher) {
        // Arrays.asList gives a fixed-size list: callers may replace elements, but adding or
        // removing throws UnsupportedOperationException, unlike the ArrayLists from the other two
        // methods.
        return Arrays.asList(new DebugGameCoreAction(dispatcher),
                new DebugGameSconsoleAction(dispatcher),
                new DebugDashboardConnectAction(dispatcher),
                new DebugGameExtensionCoreAction(dispatcher)
        );
    }

    @Override
    public List<SwanAppAction> getInitActions(UnitedSchemeSwanAppDispatcher dispatcher) {
        // Mutable ArrayList, so callers may append further init actions.
        List<SwanAppAction> list = new ArrayList<>();
        list.add(new ShowShareMenuAction(dispatcher));
        list.add(new HideShareMenuAction(dispatcher));
        return list;
    }

    @Override
    public List<SwanAppAction> getDebugCoreAction(UnitedSchemeSwanAppDispatcher dispatcher) {
        List<SwanAppAction> list = new ArrayList<>();
        list.add(new DebugReplaceGameCoreAction(dispatcher));
        list.add(new DebugSetGameCoreConfigAction(dispatcher));
        return list;
    }
}
