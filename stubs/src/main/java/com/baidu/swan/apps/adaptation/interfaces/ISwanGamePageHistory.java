// Stand-in for the mini-program engine (swan) host adapter that keeps the history of played games. No engine runs here.
package com.baidu.swan.apps.adaptation.interfaces;

public interface ISwanGamePageHistory {
}
