// Stand-in for the mini-program engine (swan) default real-name step; it asks for nothing. No engine runs here.
package com.baidu.swan.games.ioc.impl;

import com.baidu.swan.games.ioc.interfaces.IAntiAddictionRealName;

public class DefaultAntiAddictionRealName implements IAntiAddictionRealName {
}
