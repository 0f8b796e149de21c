// Stands in for the "你画我猜" plugin's entry class (bundle com.baidu.yiju.game.pictionary, loaded
// by NPS): no game runs here. start() opens the plugin's game screen (the engine placeholder);
// kill() closes it.
package com.baidu.yiju.game.pictionary;

import android.content.Context;
import android.content.Intent;

import com.baidu.yiju.game.CocosGameActivity;

import org.json.JSONObject;

public class PictionaryGame implements IPictionaryGame {

    @Override
    public void start(Context context, JSONObject data) {
        context.startActivity(new Intent(context, CocosGameActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(CocosGameActivity.EXTRA_DATA, data == null ? "{}" : data.toString()));
    }

    @Override
    public void kill(Context context, JSONObject data) {
        CocosGameActivity.finishRunning();
    }
}
