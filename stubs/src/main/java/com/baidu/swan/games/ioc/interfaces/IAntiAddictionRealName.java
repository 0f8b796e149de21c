// Stand-in for the mini-program engine (swan) host adapter for the real-name step of the anti-addiction rules. No engine runs here.
package com.baidu.swan.games.ioc.interfaces;

public interface IAntiAddictionRealName {
}
