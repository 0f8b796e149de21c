/*
 * Bundles a user page's header, navigation, control and achievement data with relation flags and
 * command strings. Every reference field starts out null.
 */
package com.baidu.yiju.app.feature.my.model;

import java.util.List;

public class UserInfoEntity {
    public UserHeaderEntity userHeaderEntity;
    public UserNavigationEntity userNavigationEntity;
    public UserControlEntity userControlEntity;
    public List<MineAchievmentEntity> achievementEntityList;
    public int is_friend;
    public int is_self;
    public String edit_cmd;
    public String ufo_cmd;
}
