// Stand-in for the mini-program engine (swan) host adapter that hides parts of the game guide. No engine runs here.
package com.baidu.swan.games.ioc.interfaces;

public interface ISwanGameControlGuide {

    boolean isHideGuideDialog();

    boolean isHideRecommendationButton();

    boolean isHideGameGuideView();
}
