/*
 * Shows a confirm/cancel tips dialog about audio rooms and, on confirm, runs a scheme command
 * through SchemeBuilder. start passes the command and a type through intent extras. onCreate shows
 * the create-room prompt for type 1 or the change-game prompt for type 2. Each prompt logs a
 * display event with its popid and a separate click event for each button, and dismissing the
 * dialog finishes the activity.
 */
package com.baidu.yiju.im;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.yiju.R;
import com.baidu.yiju.app.activity.BaseActivity;
import com.baidu.yiju.app.scheme.SchemeBuilder;
import com.baidu.yiju.app.widget.GameInviteTipsDialog;
import com.baidu.yiju.log.Logger;

import com.baidu.hao123.framework.activity.AutoApplyTint;

import java.util.LinkedList;

public class GameInviteTipsActivity extends BaseActivity implements AutoApplyTint {

    private GameInviteTipsDialog mDialog;

    /**
     * A null or empty cmd launches nothing; overridePendingTransition with zeros suppresses the
     * opening animation.
     */
    public static void start(Activity activity, String cmd,int type) {
        if(TextUtils.isEmpty(cmd)){
            return;
        }

        Intent intent = new Intent(activity, GameInviteTipsActivity.class);
        intent.putExtra("cmd", cmd);
        intent.putExtra("type",type);
        activity.startActivity(intent);
        activity.overridePendingTransition(0,0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_invite_play);
        final String cmd = getIntent().getStringExtra("cmd");
        // Type defaults to 0 when the extra is absent; any type other than 1 or 2 shows no dialog.
        int type = getIntent().getIntExtra("type",0);

        mDialog = new GameInviteTipsDialog(this);
        // The dismiss listener is attached before either prompt is configured, so both prompts
        // finish the activity when dismissed.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                GameInviteTipsActivity.this.finish();
            }
        });
        if(type == 1){
            showCreateAudioRoomDialog(cmd);
        }else if(type == 2){
            showHasAudioRoomDialog(cmd);
        }
    }

    /**
     * Configures the shared dialog for the create-room case (popid 1) and logs its display before
     * showing it.
     */
    private void showCreateAudioRoomDialog(final String cmd){
        LinkedList<Pair<String, String>> extra = new LinkedList<>();
        // push adds at the head; with a single pair the order does not matter.
        extra.push(new Pair<>("popid", "1"));
        Logger.Companion.sendNewsUbcLog("display", "grouppopup_show", "groupchat", "2740", "", extra);
        mDialog
                .setTitle(getString(R.string.game_invite_tips_title))
                .setContent(getString(R.string.game_invite_create_room_tips_msg))
                .setConfirmContent(getString(R.string.game_invite_create_room))
                .setCancelContent(getString(R.string.cancel))
                .setOnClickListener(new GameInviteTipsDialog.OnClickListener() {
                    @Override
                    public void onCancel() {
                        Logger.Companion.sendNewsUbcLog("click", "cancel_clk", "groupchat", "2742", "");
                    }

                    @Override
                    public void onConfirm() {
                        Logger.Companion.sendNewsUbcLog("click", "createroom_clk", "groupchat", "2742", "");
                        // The cmd string from the intent is turned into a scheme and opened with
                        // this activity as context.
                        new SchemeBuilder(cmd).go(GameInviteTipsActivity.this);
                    }
                }).show();
    }

    /**
     * Same flow as the create-room prompt but with change-game text, popid 2 and its own click
     * event names.
     */
    private void showHasAudioRoomDialog(final String cmd){
        LinkedList<Pair<String, String>> extra = new LinkedList<>();
        extra.push(new Pair<>("popid", "2"));
        Logger.Companion.sendNewsUbcLog("display", "grouppopup_show", "groupchat", "2740", "", extra);
        mDialog
                .setTitle(getString(R.string.game_invite_tips_title))
                .setContent(getString(R.string.game_invite_change_game_tips_msg))
                .setConfirmContent(getString(R.string.game_invite_change_game))
                .setCancelContent(getString(R.string.cancel))
                .setOnClickListener(new GameInviteTipsDialog.OnClickListener() {
                    @Override
                    public void onCancel() {
                        Logger.Companion.sendNewsUbcLog("click", "cancelgame_clk", "groupchat", "2742", "");
                    }

                    @Override
                    public void onConfirm() {
                        Logger.Companion.sendNewsUbcLog("click", "changegame_clk", "groupchat", "2742", "");
                        // Confirm here runs the same scheme command as in the create-room prompt.
                        new SchemeBuilder(cmd).go(GameInviteTipsActivity.this);
                    }
                }).show();
    }


    @Override
    public int setTintColorId() {
        return R.color.color_ffffff;
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }
}
