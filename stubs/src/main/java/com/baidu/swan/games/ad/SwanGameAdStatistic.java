// Stand-in for the mini-program engine (swan) ad statistics; no ad is requested here. No engine runs here.
package com.baidu.swan.games.ad;

public class SwanGameAdStatistic {

    public static void doAdRequestStats(String type, String from) {
    }
}
