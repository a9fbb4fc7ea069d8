package com.android.superdrive;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.android.superdrive";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "rengw";
  public static final int VERSION_CODE = 37;
  public static final String VERSION_NAME = "4.40";
  public static final boolean IS_TESTER = false;
}
