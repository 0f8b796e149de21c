package com.baidu.yiju.swan.game;

import com.baidu.swan.games.ioc.interfaces.ISwanGameEncrypt;

/**
 * The app's encryption adapter for mini-game data; the engine asks it for nothing here.
 */
public class SwanGameEncrypt implements ISwanGameEncrypt {
}
