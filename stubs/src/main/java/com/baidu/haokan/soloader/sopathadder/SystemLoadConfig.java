// Stand-in for the so-loader SDK's SystemLoadConfig: one file a package must contain.
package com.baidu.haokan.soloader.sopathadder;

public abstract class SystemLoadConfig {

    public abstract String getSoFileName();

    public abstract boolean isLoadFromNetwork();
}
