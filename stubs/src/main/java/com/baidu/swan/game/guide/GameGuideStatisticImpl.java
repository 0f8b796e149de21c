// Stand-in for the mini-program engine (swan) game guide statistics; it records nothing. No engine runs here.
package com.baidu.swan.game.guide;

import com.baidu.swan.games.ioc.interfaces.IGameGuideStatistic;

public class GameGuideStatisticImpl implements IGameGuideStatistic {
}
