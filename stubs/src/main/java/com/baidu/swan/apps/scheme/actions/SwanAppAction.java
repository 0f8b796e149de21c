// Stand-in for the mini-program engine (swan) scheme action of a mini-program; the stand-in's actions handle nothing. No engine runs here.
package com.baidu.swan.apps.scheme.actions;

import com.baidu.swan.apps.scheme.UnitedSchemeSwanAppDispatcher;

public class SwanAppAction {

    private final UnitedSchemeSwanAppDispatcher mDispatcher;

    public SwanAppAction(UnitedSchemeSwanAppDispatcher dispatcher) {
        mDispatcher = dispatcher;
    }
}
