// Stand-in for the mini-program engine (swan) result of a real-name check. No engine runs here.
package com.baidu.swan.bdprivate.account;

public class SwanRealNameResult {

    public String callbackkey;
    public boolean seniorRealNameSuc;
}
