// Stands in for the game engine plugin's entry class (bundle com.baidu.yiju.cocos, loaded by NPS):
// no engine and no game scripts run here. start() opens the plugin's game screen with the
// resource APK it was given; kill() closes it.
package com.baidu.yiju.game;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class CocosGame implements ICocosGame {

    @Override
    public void start(Context context, String assetsPath, JSONObject data) {
        context.startActivity(new Intent(context, CocosGameActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(CocosGameActivity.EXTRA_ASSETS_PATH, assetsPath)
                .putExtra(CocosGameActivity.EXTRA_DATA, data == null ? "{}" : data.toString()));
    }

    @Override
    public void kill(Context context, JSONObject data) {
        CocosGameActivity.finishRunning();
    }
}
