/*
 * Maps each home-feed template type id to the factory that builds that template. Each factory's
 * model passes the same id to FeedModel, and IndexFeedAction's decoration switches on the same
 * ids.
 */
package com.baidu.yiju.app.feature.index.template;

import android.util.SparseArray;

import com.baidu.rm.widget.feedcontainer.FeedTemplateFactory;
import com.baidu.yiju.app.feature.index.IUserInfoDataCallback;

import org.json.JSONObject;

/**
 * 首页易聚模版数据类型。由于首页有多个模版共同构成，使用模版类型区分。
 */
public class IndexStyle extends SparseArray<FeedTemplateFactory<JSONObject>> {

    /**
     * These ids are the SparseArray keys and are compared with FeedModel.getType().
     */
    public static final int ITEM_USER_INFO = 2;
    public static final int ITEM_OPERATION = 3;
    public static final int ITEM_BANNER = 4;
    public static final int ITEM_LOGO = 5;
    public static final int ITEM_MATCH = 6;
    public static final int ITEM_CREATE_SEARCH = 7;
    public static final int ITEM_HOT_ROOM = 8;
    public static final int ITEM_GAME_ENTRANCE = 9;
    public static final int ITEM_GAME_USER_INFO = 10;
    public static final int ITEM_HOT_RECOMMEND = 11;
    public static final int ITEM_RECOMMEND_GAME = 12;
    public static final int ITEM_HOT_ROOM_TITLE_3 = 13;
    public static final int ITEM_HOT_ROOM_3 = 14;
    public static final int ITEM_HOT_ROOM_3_FILTER_EMPTY = 15;

    public IndexStyle(IUserInfoDataCallback userInfoDataCallback) {

        //用户信息
        put(ITEM_USER_INFO, new UserInfoFactory());
        //运营坑位
        put(ITEM_OPERATION, new OperationFactory());
        //热门推荐标题
        put(ITEM_LOGO, new RecommendGameTitleFactory());
        //Banner
        put(ITEM_BANNER, new BannerFactory());
        //匹配
        put(ITEM_MATCH, new MatchFactory());
        //创建+搜索
        put(ITEM_CREATE_SEARCH, new CreateAndSearchFactory());
        //热门易聚
        put(ITEM_HOT_ROOM, new HotRoomFactory());
        //游戏入口
        put(ITEM_GAME_ENTRANCE, new GameEntranceFactory());
        // 热门推荐
        put(ITEM_HOT_RECOMMEND, new HotRecommendFactory());

        // 游戏 Item
        put(ITEM_RECOMMEND_GAME, new RecommendGameFactory(ITEM_RECOMMEND_GAME));
        // 热门易聚3.0
        put(ITEM_HOT_ROOM_TITLE_3, new HotRoom3TitleFactory(ITEM_HOT_ROOM_TITLE_3));
        // The 3.0 hot-room and recommend-game factories take their type id as a constructor
        // argument, unlike the earlier ones.
        put(ITEM_HOT_ROOM_3, new HotRoom3Factory(ITEM_HOT_ROOM_3));
        put(ITEM_HOT_ROOM_3_FILTER_EMPTY, new HotRoom3EmptyPlaceholderFactory(ITEM_HOT_ROOM_3_FILTER_EMPTY));
        // Registered whether or not a callback is given; the callback is set only when it is
        // non-null.
        GameUserInfoFactory manager = new GameUserInfoFactory();
        if (userInfoDataCallback != null) {
            manager.setDataCallback(userInfoDataCallback);
        }
        put(ITEM_GAME_USER_INFO, manager);
    }
}
