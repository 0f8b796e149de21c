/*
 * Models a user's painting page read from JSON in two shapes. parsePaintInfo reads the
 * painting_info block with its gift and paint lists; parseEmptyInfo reads only the default jump
 * command and the self flag. Nested PaintInfo and GiftInfo parse single list items, and
 * PaintingInfoEntity also uses GiftInfo.parseGift. Each parser returns null for null input or when
 * an exception reaches its catch. Otherwise missing strings become empty text and missing numbers
 * 0.
 */
package com.baidu.yiju.app.feature.game.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserDrawEntity {

    /**
     * 个人是否已登陆展示自己的信息
     **/
    public boolean isUserSelf;

    /**
     * 头部的标题状态文案
     **/
    public String title;

    /**
     * top bg
     **/
    public String topBg;

    /**
     * top bg color
     **/
    public String topBgColor;

    /**
     * 作品总数目
     **/
    public String totalNumber;

    /**
     * 获赠礼物列表
     **/
    public List<GiftInfo> giftList = new ArrayList<GiftInfo>();

    /**
     * 画作列表
     **/
    public List<PaintInfo> paintList = new ArrayList<PaintInfo>();

    /**
     * 默认的进入画作大厅的跳转链接
     **/
    public String defaultCmd;

    /**
     * 解析数据
     *
     * @param json data json
     * @return entity
     */
    public static UserDrawEntity parsePaintInfo(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            UserDrawEntity entity = new UserDrawEntity();

            // 当前是否已登录，是否显示自己的信息列表( 1:是, 0:否)
            int is_self = json.optInt("is_self");
            // Only exactly 1 marks the user's own page; 0, a missing key or any other number gives
            // false.
            entity.isUserSelf = is_self == 1;

            JSONObject painting_info = json.optJSONObject("painting_info");
            // Without painting_info the entity still returns with isUserSelf set, title and the
            // other strings null, and both lists empty.
            if (painting_info == null) return entity;

            // title
            entity.title = painting_info.optString("title");
            // top bg icon
            entity.topBg = painting_info.optString("top_bg");
            // top bg color
            entity.topBgColor = painting_info.optString("top_bg_color");
            // 作品总数目
            entity.totalNumber = painting_info.optString("total_number");

            // isNull is true for a missing key or a JSON null, so both skip the list. A present
            // value that is not an array makes getJSONArray throw, and the whole parse returns
            // null.
            if (!painting_info.isNull("gift")) {
                JSONArray giftArray = painting_info.getJSONArray("gift");
                if (giftArray.length() > 0) {
                    for (int i = 0; i < giftArray.length(); i++) {
                        // Non-object elements give null items, which are added to the list
                        // unchanged; the same holds for paint_list below.
                        GiftInfo giftInfo = GiftInfo.parseGift(giftArray.optJSONObject(i));
                        entity.giftList.add(giftInfo);
                    }
                }
            }

            if (!painting_info.isNull("paint_list")) {
                JSONArray paintArray = painting_info.getJSONArray("paint_list");
                if (paintArray.length() > 0) {
                    for (int i = 0; i < paintArray.length(); i++) {
                        PaintInfo paintInfo = PaintInfo.parsePaint(paintArray.optJSONObject(i));
                        entity.paintList.add(paintInfo);
                    }
                }
            }

            return entity;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Builds the empty-state entity: only defaultCmd and isUserSelf are filled, and every other
     * field keeps its default.
     */
    public static UserDrawEntity parseEmptyInfo(JSONObject json) {
        if (json == null) {
            return null;
        }

        try {
            UserDrawEntity entity = new UserDrawEntity();

            // default jump cmd
            entity.defaultCmd = json.optString("default_cmd");

            // 是否已登录，是否显示自己的信息列表( 1:是, 0:否)
            entity.isUserSelf = json.optInt("is_self") == 1;

            return entity;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * 画作信息
     **/
    public static class PaintInfo {

        /**
         * 日期
         **/
        public String date;

        /**
         * 时间
         **/
        public String time;

        /**
         * 谜底
         **/
        public String answer;

        /**
         * 获赠礼物信息
         **/
        public List<GiftInfo> giftList = new ArrayList<GiftInfo>();

        /**
         * 画作ID
         **/
        public String paintId;

        /**
         * 画作图片链接
         **/
        public String picUrl;

        /**
         * 对应的操作绘图
         **/
        public String cmd;

        /**
         * 可见性
         **/
        public boolean isVisible;

        /**
         * 解析数据
         * {
         * "date": "04月12日",
         * "time": "周二",
         * "answer": "这就是呼吁",
         * "gift": [{
         * "gift_id": 4,
         * "icon": "xxx",
         * "number": 1,
         * "text": "免费赠送"
         * }],
         * "painting_id": "123456",
         * "pic_url": "http://img.example",
         * "is_visible": 1,
         * "cmd": "uri://***" //操作按钮
         * }
         *
         * @param json data json
         * @return entity
         */
        public static PaintInfo parsePaint(JSONObject json) {
            if (json == null) {
                return null;
            }

            try {
                PaintInfo entity = new PaintInfo();
                entity.date = json.optString("date");
                entity.time = json.optString("time");
                entity.answer = json.optString("answer");
                entity.paintId = json.optString("painting_id");
                entity.picUrl = json.optString("pic_url");
                entity.cmd = json.optString("cmd");

                int is_visible = json.optInt("is_visible");
                // Visible only when is_visible is exactly 1; missing or any other value gives
                // false.
                entity.isVisible = is_visible == 1;

                // Same rule as the page-level gift list: an absent or null gift is skipped, and a
                // non-array value makes this whole item null.
                if (!json.isNull("gift")) {
                    JSONArray giftArray = json.getJSONArray("gift");
                    if (giftArray.length() > 0) {
                        for (int i = 0; i < giftArray.length(); i++) {
                            GiftInfo giftInfo = GiftInfo.parseGift(giftArray.optJSONObject(i));
                            entity.giftList.add(giftInfo);
                        }
                    }
                }
                return entity;
            } catch (Exception e) {
            }

            return null;
        }
    }

    /**
     * 获赠的礼物
     **/
    public static class GiftInfo {

        /**
         * ID
         **/
        public String id;

        /**
         * ICON地址
         **/
        public String icon;

        /**
         * 动画地址
         **/
        public String animUrl;

        /**
         * 获取的数目
         **/
        public long number;

        /**
         * 对应的提示信息
         **/
        public String text;

        /**
         * 文本提示 0:不提示，1:提示
         **/
        public int position;

        /**
         * 提示免费的倒计时时长 单位：秒
         **/
        public int freeTime;

        /**
         * 动画的宽度
         **/
        public int width;

        /**
         * 解析数据
         * {
         * "gift_id": 4,
         * "icon": "xxx",
         * "icon_effect": "xxx",
         * "number": 1,
         * "text": "免费赠送"
         * }
         *
         * @param json data json
         * @return entity
         */
        public static GiftInfo parseGift(JSONObject json) {
            if (json == null) {
                return null;
            }

            try {
                GiftInfo entity = new GiftInfo();
                // gift_id is read as text, so a numeric 4 becomes "4".
                entity.id = json.optString("gift_id");
                entity.icon = json.optString("icon");
                // A missing or non-numeric number gives 0.
                entity.number = json.optLong("number");
                entity.text = json.optString("text");
                entity.animUrl = json.optString("icon_effect");
                // freeTime comes from the free_times key; position and width are not set here and
                // stay 0.
                entity.freeTime = json.optInt("free_times");

                return entity;
            } catch (Exception e) {
            }

            return null;
        }
    }
}
