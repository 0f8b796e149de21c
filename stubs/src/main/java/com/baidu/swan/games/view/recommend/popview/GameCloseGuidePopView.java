// Stand-in for the mini-program engine (swan) pop-up shown when a game closes. No engine runs here.
package com.baidu.swan.games.view.recommend.popview;

public class GameCloseGuidePopView {

    /** Click listener of the pop-up. */
    public interface IOnClickListener {
    }
}
