// Stand-in for the plugin engine (NPS) host adapter that separates WebView data per process.
package com.baidu.nps.interfa;

public interface IWebViewDataDirectoryManager {

    void setDataDirectorySuffix();
}
