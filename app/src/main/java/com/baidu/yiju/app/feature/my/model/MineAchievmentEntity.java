/*
 * Plain holder for one achievement card; every value is kept as the string the server sent.
 */
package com.baidu.yiju.app.feature.my.model;

public class MineAchievmentEntity {

    public String win_rate;
    public String win_battle;
    public String total_battle;
    public String lose_battle;
    public String cmd;
    public String title;
    public String icon;
    public String rank_level_pic;
    public String platform_level_pic;
}
