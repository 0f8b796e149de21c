package com.baidu.yiju.game

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.baidu.yiju.app.feature.audioroom.game.CocosLogger

/**
 * Lists the game events CocosLogger has recorded, oldest first: the event id, then its JSON.
 */
class GameEventLogViewerActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val listView = ListView(this)
        listView.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1,
                CocosLogger.history.map { "${it.first}\n${it.second.toString(2)}" })
        setContentView(listView)
    }
}
