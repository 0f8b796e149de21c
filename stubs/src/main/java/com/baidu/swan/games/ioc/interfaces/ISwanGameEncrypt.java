// Stand-in for the mini-program engine (swan) host adapter for the encryption of game data. No engine runs here.
package com.baidu.swan.games.ioc.interfaces;

public interface ISwanGameEncrypt {
}
