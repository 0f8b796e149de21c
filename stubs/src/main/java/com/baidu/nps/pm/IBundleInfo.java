// Stand-in for the plugin engine (NPS) bundle description exchanged with the host.
package com.baidu.nps.pm;

public interface IBundleInfo {

    String getPackageName();

    String getMd5();

    String getDownloadUrl();

    int getVersionCode();
}
