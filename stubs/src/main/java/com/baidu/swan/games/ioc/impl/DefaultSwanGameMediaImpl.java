// Stand-in for the mini-program engine (swan) default game media adapter. No engine runs here.
package com.baidu.swan.games.ioc.impl;

import com.baidu.swan.games.ioc.interfaces.ISwanGameMedia;

public class DefaultSwanGameMediaImpl implements ISwanGameMedia {
}
