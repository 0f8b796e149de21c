/*
 * Inactive IGamenowRecommend: it supplies no pop view and ignores container moves and release.
 */
package com.baidu.swan.games.ioc.impl;

import android.content.Context;
import android.view.View;

import com.baidu.swan.games.ioc.interfaces.IGamenowRecommend;
import com.baidu.swan.games.view.recommend.popview.GameCloseGuidePopView;

public class DefaultGamenowRecommendImpl implements IGamenowRecommend {
    @Override
    public View getGamenowRecommendPopView(Context context, GameCloseGuidePopView.IOnClickListener listener) {
        // Null means no view; the click listener is neither stored nor called.
        return null;
    }

    @Override
    public void moveGuideViewContainer(int move) {

    }

    @Override
    public void release() {

    }
}
