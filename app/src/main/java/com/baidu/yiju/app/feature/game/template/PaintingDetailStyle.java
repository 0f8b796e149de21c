/*
 * Maps each painting detail view type to the factory that builds it: head, content and player.
 * Types 0, 1 and 3 are registered, so a model must report one of these.
 */
package com.baidu.yiju.app.feature.game.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;

import org.json.JSONObject;

public class PaintingDetailStyle extends SparseArray<FeedTemplateFactory<JSONObject>> {

    public static final int ITEM_HEAD = 0;
    public static final int ITEM_CONTENT = 1;
    public static final int ITEM_PLAYER = 3;

    public PaintingDetailStyle() {
        put(ITEM_HEAD, new PaintingDetailHeadFactory());
        put(ITEM_CONTENT, new PaintingDeatilContentFactory());
        put(ITEM_PLAYER, new PaintingDetailPlayerFactory());
    }

}
