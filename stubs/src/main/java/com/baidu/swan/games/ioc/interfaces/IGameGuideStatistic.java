// Stand-in for the mini-program engine (swan) host adapter for the statistics of the game guide. No engine runs here.
package com.baidu.swan.games.ioc.interfaces;

public interface IGameGuideStatistic {
}
