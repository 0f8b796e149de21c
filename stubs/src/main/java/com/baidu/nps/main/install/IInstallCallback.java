// Stand-in for the plugin engine (NPS) bundle install callback; result 13 is success.
package com.baidu.nps.main.install;

public interface IInstallCallback {

    void onProgress(long completed, long total);

    void onResult(int code, String message);
}
