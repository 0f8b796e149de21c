// Stand-in for the so-loader SDK's OnLoadCallback: the end of one package load.
package com.baidu.haokan.soloader;

public interface OnLoadCallback {

    void onLoadComplete(boolean success);
}
