// Stand-in for the mini-program engine (swan) statistics of the clean-up of unused bundles. No engine runs here.
package com.baidu.swan.apps.env.statistic;

public class PurgerStatistic {

    /** Traces one clean-up run. */
    public static class PurgerTracer {
    }
}
