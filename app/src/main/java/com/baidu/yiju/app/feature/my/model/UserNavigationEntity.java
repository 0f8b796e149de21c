/*
 * Lists navigation entries under a template name. navigation_list starts as an empty list, so it
 * can be iterated without a null check unless it is reassigned.
 */
package com.baidu.yiju.app.feature.my.model;

import java.util.ArrayList;
import java.util.List;

public class UserNavigationEntity {
    public String tpl;
    public List<NavigationInfo> navigation_list = new ArrayList<>();

    public static class NavigationInfo {
        public String id;
        public String text;
        public String cmd;
        public int red_dot;    //0: 无红点，1：有红点
        public String icon;
    }
}
