// Stand-in for the mini-program engine (swan) default history of played games; it keeps none. No engine runs here.
package com.baidu.swan.apps.adaptation.implementation;

import com.baidu.swan.apps.adaptation.interfaces.ISwanGamePageHistory;

public class DefaultSwanGamePageHistory implements ISwanGamePageHistory {
}
