// Stands in for the game engine plugin's entry class (bundle com.baidu.yiju.cocos, loaded by NPS):
// no engine and no game scripts run here. start() opens the plugin's game screen with the
// resource APK it was given; started with a callbackExt (a group's invite), the game makes its
// room and tells the host so with the broadcast game_room_create_success_notification (room id,
// callbackExt, game type). kill() closes the screen.
package com.baidu.yiju.game;

import android.content.Context;
import android.content.Intent;

import com.baidu.yiju.im.GameInvitePlayActivity;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicLong;

public class CocosGame implements ICocosGame {
    /** The group game type of the game the resources hold: the werewolf game. */
    private static final String GAME_TYPE = "1";
    /** Ids of the rooms the game makes. */
    private static final AtomicLong sNextRoomId = new AtomicLong();

    @Override
    public void start(Context context, String assetsPath, JSONObject data) {
        context.startActivity(new Intent(context, CocosGameActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(CocosGameActivity.EXTRA_ASSETS_PATH, assetsPath)
                .putExtra(CocosGameActivity.EXTRA_DATA, data == null ? "{}" : data.toString()));
        String callbackExt = data == null ? "" : data.optString(GameInvitePlayActivity.PARAM_CALL_BACK_EXT);
        if (!callbackExt.isEmpty()) {
            context.sendBroadcast(new Intent(GameInvitePlayActivity.GAME_ROOM_CREATE_SUCCESS_ACTION)
                    .setPackage(context.getPackageName())
                    .putExtra(GameInvitePlayActivity.PARAM_ROOM_ID, String.valueOf(sNextRoomId.incrementAndGet()))
                    .putExtra(GameInvitePlayActivity.PARAM_CALL_BACK_EXT, callbackExt)
                    .putExtra(GameInvitePlayActivity.PARAM_GAME_TYPE, GAME_TYPE));
        }
    }

    @Override
    public void kill(Context context, JSONObject data) {
        CocosGameActivity.finishRunning();
    }
}
