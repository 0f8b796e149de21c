/*
 * Holds profile header fields. extEntity is created together with the object, and because
 * UserExtEntity is an inner class, any other instance needs an enclosing UserHeaderEntity.
 */
package com.baidu.yiju.app.feature.my.model;

public class UserHeaderEntity {
    public UserExtEntity extEntity = new UserExtEntity();
    public String nick_name;
    public String head_img;
    public String big_head_img;
    public String user_type;
    public String yiju_uid;
    public String sign;
    public int age;
    public int gender;
    public String city;
    public String upgrade;
    public String bg_img;
    public String coin_cmd;
    public String icon_widget;

    public String ext;

    public class UserExtEntity{
        public String uk;
        public String user_type;
    }
}
