// Stand-in for the mini-program engine (swan) the logged-in user as the engine shows it. No engine runs here.
package com.baidu.swan.bdprivate.account;

public class UserInfo {

    public String displayName;
    public String avatarUrl;
}
