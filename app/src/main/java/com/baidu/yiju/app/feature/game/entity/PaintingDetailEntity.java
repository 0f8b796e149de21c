package com.baidu.yiju.app.feature.game.entity;

import org.json.JSONObject;

/**
 * Top-level painting detail: owner info, painting info and player list.
 */
public class PaintingDetailEntity {

    public PaintingUserInfoEntity userInfoEntity;

    public PaintingInfoEntity paintingInfoEntity;

    public PaintingPlayerEntity playerEntity;

    /**
     * 解析数据
     * {
     *   "user_info": {
     *     "uk": "xxx",
     *     "is_self": 1,
     *     "user_type": 0,
     *     "nick_name": "哈哈哈",
     *     "head_img": "https://img.example/pic1.png",
     *     "gender": 1,
     *     "ext": "xxx",
     *     "cmd": "uri://user/profile?uk=xxx",
     *     "rank_level_pic": "http://img.example/level-icon-1.png",
     *     "platform_level_pic": "http://img.example/level-icon-2.png",
     *   },
     *   "painting_info": {
     *     "date": "04月12日",
     *     "time": "周二",
     *     "answer": "这就是呼吁",
     *     "pic_url": "https://img.example/pic2.png",
     *     "is_visible": 1,
     *     "painting_id": "123",
     *     "share_switch": 0,
     *     "share_cmd": "uri://***",
     *   },
     *   "player": {
     *     "icon": "https://img.example/pic2.png",
     *     "context": ["这是一副正在缺", "公主现身了"],
     *     "list": [
     *       {
     *         "uk": "xxx",
     *         "user_type": 0,
     *         "nick_name": "昵称",
     *         "head_img": "https://img.example/pic3.png",
     *         "gender": 0,
     *         "is_self": 1,
     *         "is_friend": 1,
     *         "ext": "xxx",
     *         "cmd": "uri://user/profile?uk=xxx",
     *       }
     *     ]
     *   }
     * }
     *
     * @param json data json
     * @return entity
     */
    public static PaintingDetailEntity parseData(JSONObject json) {
        // A null payload yields null rather than an empty entity.
        if (json == null) {
            return null;
        }

        try {
            PaintingDetailEntity entity = new PaintingDetailEntity();
            // Each sub-parser catches its own errors and returns null. A missing or malformed
            // section leaves that field null while the entity is still returned. The adapter
            // dereferences userInfoEntity and playerEntity.
            entity.userInfoEntity = PaintingUserInfoEntity.parseData(json.optJSONObject("user_info"));
            entity.paintingInfoEntity = PaintingInfoEntity.parseData(json.optJSONObject("painting_info"));
            entity.playerEntity = PaintingPlayerEntity.parseData(json.optJSONObject("player"));
            return entity;
        } catch (Exception e) {
        }

        return null;
    }
}
