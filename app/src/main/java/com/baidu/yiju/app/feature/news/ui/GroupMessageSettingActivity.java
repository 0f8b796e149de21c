/*
 * Screen that only inflates the group message setting layout; `start` launches it from any context
 * without extras or `FLAG_ACTIVITY_NEW_TASK`.
 */
package com.baidu.yiju.app.feature.news.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseSwipeActivity;

public class GroupMessageSettingActivity extends BaseSwipeActivity {
    public static void start(Context context) {
        Intent intent = new Intent(context, GroupMessageSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_message_setting);
    }
}
