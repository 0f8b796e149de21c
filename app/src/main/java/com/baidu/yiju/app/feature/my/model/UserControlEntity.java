/*
 * Plain holder for two delete-related strings, with no logic or defaults.
 */
package com.baidu.yiju.app.feature.my.model;

public class UserControlEntity {
    public String delete_content; // 主区域展示
    public String delete_title; //弹窗展示标题
}
