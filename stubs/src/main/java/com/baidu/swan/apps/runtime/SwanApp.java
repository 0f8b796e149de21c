// Stand-in for the mini-program engine (swan) running mini-program; none runs, so get() gives null. No engine runs here.
package com.baidu.swan.apps.runtime;

public class SwanApp {

    public static SwanApp get() {
        return null;
    }

    public boolean isSwanGame() {
        return false;
    }
}
