// Stand-in for the mini-program engine (swan) API that hands a mini-program the open login token. No engine runs here.
package com.baidu.swan.bdprivate.api;

public class GetOpenBdussApi {

    /** Receives the token result as a JSON string. */
    public interface OpenBdussCallback {
        void getOpenBduss(String result);
    }
}
