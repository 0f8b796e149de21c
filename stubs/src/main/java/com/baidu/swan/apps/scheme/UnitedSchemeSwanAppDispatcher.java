// Stand-in for the mini-program engine (swan) dispatcher of the mini-program scheme actions. No engine runs here.
package com.baidu.swan.apps.scheme;

public class UnitedSchemeSwanAppDispatcher {
}
