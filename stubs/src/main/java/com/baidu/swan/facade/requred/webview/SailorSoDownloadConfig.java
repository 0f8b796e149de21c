// Stand-in for the mini-program engine (swan) silent download of the engine's WebView kernel; there is no kernel to fetch. No engine runs here.
package com.baidu.swan.facade.requred.webview;

public class SailorSoDownloadConfig {

    public static void downloadSoSilent() {
    }
}
