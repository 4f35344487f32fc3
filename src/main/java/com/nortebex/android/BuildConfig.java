package com.nortebex.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.nortebex.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "wandoujia";
  public static final int VERSION_CODE = 106;
  public static final String VERSION_NAME = "1.2.2";
  public static final boolean DEBUG = false;
  public static final String BASE_URL = "https://shop.example/";
  public static final Boolean REPORTING = false;
  public static final String PLATFORM = "android";
  public static final String APP_NAME = "nortebex";
  public static final String ANALYTICS_URL = "http://analytics.example:8020/";
}
