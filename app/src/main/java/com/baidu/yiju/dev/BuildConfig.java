package com.baidu.yiju.dev;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.2.5.10";
  public static final String APPLICATION_ID = "com.baidu.yiju";
  // Fields from product flavor: base
  public static final String FLAVOR = "base";
  public static final int VERSION_CODE = 3020510;
}
