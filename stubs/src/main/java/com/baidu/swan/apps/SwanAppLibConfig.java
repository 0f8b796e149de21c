// Stand-in for the mini-program engine (swan) library configuration. No engine runs here.
package com.baidu.swan.apps;

public class SwanAppLibConfig {

    public static final boolean DEBUG = false;
}
