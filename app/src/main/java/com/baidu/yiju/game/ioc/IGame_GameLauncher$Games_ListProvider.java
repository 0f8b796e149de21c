/*
 * Provider whose get builds a new list holding one KillerGame and one PictionaryGame, in that
 * order.
 */
package com.baidu.yiju.game.ioc;

import com.baidu.pyramid.annotation.Provider;
import com.baidu.yiju.game.KillerGame;
import com.baidu.yiju.game.PictionaryGame;

import java.util.ArrayList;
import java.util.List;

/***
 * 声明游戏Provider 非游戏不声明
 * 实例游戏
 */
public class IGame_GameLauncher$Games_ListProvider implements Provider {

    @Override
    public Object get() {
        // Each call creates new game instances; nothing is cached between calls.
        List<Object> list = new ArrayList<>();
        list.add(new KillerGame());
        list.add(new PictionaryGame());
        return list;
    }
}
