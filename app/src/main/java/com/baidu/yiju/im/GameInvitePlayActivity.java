/*
 * Hosts a game-invite dialog for a group chat. start parses a JSON payload into group and user ids
 * and launches the activity. onCreate shows a GameInviteDialog built from those ids and listens
 * for a local room-created broadcast. When that broadcast arrives, its room id, callback extra and
 * game type are passed to the dialog's requestUserInfo. Dismissing the dialog finishes the
 * activity, and onDestroy unregisters the receiver that onCreate registered.
 */
package com.baidu.yiju.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseActivity;
import com.baidu.yiju.app.widget.GameInviteDialog;
import com.baidu.yiju.log.Logger;

import com.baidu.hao123.framework.activity.AutoApplyTint;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInvitePlayActivity extends BaseActivity implements AutoApplyTint {
    public static final String PARAM_ROOM_ID = "roomId";
    public static final String PARAM_CALL_BACK_EXT = "callbackExt";
    public static final String PARAM_GAME_TYPE = "gameType";
    public static final String GAME_ROOM_CREATE_SUCCESS_ACTION = "game_room_create_success_notification";
    private GameInviteDialog mGameInviteDialog;
    private GameRoomCreateSuccessReceiver mReceiver;


    /**
     * Empty or null input, or JSON that fails to parse, launches nothing; missing keys become
     * empty strings through optString.
     */
    public static void start(Context context,String bdJson) {
        if(TextUtils.isEmpty(bdJson)){
            return;
        }
        try {
            JSONObject data = new JSONObject(bdJson);
            Intent intent = new Intent(context, GameInvitePlayActivity.class);
            intent.putExtra("groupId", data.optString("key_contactid"));
            intent.putExtra("uid", data.optString("key_uid"));
            // NEW_TASK lets a context that is not an activity, such as an application context,
            // start this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_invite_play);
        final String groupId = getIntent().getStringExtra("groupId");
        String uid = getIntent().getStringExtra("uid");
        Logger.Companion.sendNewsUbcLog("display", "popupchoice_show", "groupchat", "2740", "popup");
        // The dialog receives the ids read from the intent extras; getStringExtra yields null for
        // either one if the activity was started without them.
        mGameInviteDialog = new GameInviteDialog(this, groupId,uid);
        mGameInviteDialog.show();
        // The listener is attached after show, and closing the dialog in any way finishes this
        // host activity.
        mGameInviteDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GameInvitePlayActivity.this.finish();
            }
        });


        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GAME_ROOM_CREATE_SUCCESS_ACTION);
        mReceiver = new GameRoomCreateSuccessReceiver();
        // On Android 13 and later the receiver is registered as not exported, so other apps cannot
        // deliver broadcasts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver,intentFilter);
        }
    }

    @Override
    public int setTintColorId() {
        return R.color.color_ffffff;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate so it does not outlive the activity.
        unregisterReceiver(mReceiver);
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }

    private class GameRoomCreateSuccessReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The sender is expected to attach the room id, callback extra and game type as extras
            // under the PARAM_ keys; they are forwarded only while the dialog exists.
            if(GAME_ROOM_CREATE_SUCCESS_ACTION.equals(intent.getAction())){
                String roomId = intent.getExtras().getString(GameInvitePlayActivity.PARAM_ROOM_ID);
                String callBackExt = intent.getExtras().getString(GameInvitePlayActivity.PARAM_CALL_BACK_EXT);
                String gameType = intent.getExtras().getString(GameInvitePlayActivity.PARAM_GAME_TYPE);

                if(mGameInviteDialog!=null){
                    mGameInviteDialog.requestUserInfo(roomId,callBackExt,gameType);
                }
            }
        }
    }
}
