// Stand-in for the mini-program engine (swan) host adapter for the game store recommendation shown on closing a game. No engine runs here.
package com.baidu.swan.games.ioc.interfaces;

import android.content.Context;
import android.view.View;
import com.baidu.swan.games.view.recommend.popview.GameCloseGuidePopView;

public interface IGamenowRecommend {

    View getGamenowRecommendPopView(Context context, GameCloseGuidePopView.IOnClickListener listener);

    void moveGuideViewContainer(int move);

    void release();
}
