// Stand-in for the mini-program engine (swan) map of the arguments a game script passed. No engine runs here.
package com.baidu.swan.apps.binding.model;

public class JSObjectMap {
}
