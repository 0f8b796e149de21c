// Stand-in for the mini-program engine (swan) host adapter for game media. No engine runs here.
package com.baidu.swan.games.ioc.interfaces;

public interface ISwanGameMedia {
}
