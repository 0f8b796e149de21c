/*
 * A full-width dialog pinned to the top of the screen, with a dimmed background and a horizontal
 * list of room modes. The list is read from RoomEntity once, when the dialog is constructed, so
 * reopening the same instance shows the same modes. Every constructor builds the view the same
 * way.
 */
package com.baidu.yiju.app.feature.audioroom.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.yiju.R;
import com.baidu.yiju.app.feature.audioroom.adapter.GameChooseAdapter;
import com.baidu.yiju.app.feature.audioroom.entity.RoomEntity;
import com.baidu.yiju.app.feature.audioroom.entity.RoomModeEntity;

import java.util.ArrayList;

/**
 * 最顶部的游戏列表
 */
public class GameChooseDialog extends Dialog {
    private RecyclerView mRecyclerView;
    private GameChooseAdapter mAdapter;

    public GameChooseDialog(@NonNull Context context) {
        super(context, R.style.GameChooseDialogStyle);
        initView();
    }

    public GameChooseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    protected GameChooseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView();
    }

    private void initView() {
        // The content must be set before findViewById below can find the list.
        setContentView(R.layout.dialog_game_choose);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        // A dim of 0.5 darkens the screen behind the dialog by half. Assigning the flags replaces
        // any existing window flags with FLAG_DIM_BEHIND alone.
        params.dimAmount = 0.5f;
        //打开背景遮罩
        params.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        //宽度占满屏幕
        params.width = getContext().getResources().getDisplayMetrics().widthPixels;
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);

        //设置列表方向为横向
        mRecyclerView = findViewById(R.id.game_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        // The adapter receives this dialog.
        mAdapter = new GameChooseAdapter(getContext(), this);
        ArrayList<RoomModeEntity> list = RoomEntity.Companion.get().getRoomModeList();
        mRecyclerView.setAdapter(mAdapter);
        // The adapter is attached first, then given the data together with the RecyclerView
        // itself.
        mAdapter.notifyData(list, mRecyclerView);
    }
}
