package com.baidu.yiju.apsstub;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.baidu.yiju.apsstub";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 2010000;
    public static final String VERSION_NAME = "2.1.0.0";
}
