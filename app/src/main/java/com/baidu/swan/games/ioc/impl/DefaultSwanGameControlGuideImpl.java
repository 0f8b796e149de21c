/*
 * Control guide that hides nothing: each of the three checks returns false, so none of these views
 * is reported as hidden.
 */
package com.baidu.swan.games.ioc.impl;

import com.baidu.swan.games.ioc.interfaces.ISwanGameControlGuide;

public class DefaultSwanGameControlGuideImpl implements ISwanGameControlGuide {
    @Override
    public boolean isHideGuideDialog() {
        return false;
    }

    @Override
    public boolean isHideRecommendationButton() {
        return false;
    }

    @Override
    public boolean isHideGameGuideView() {
        return false;
    }
}
