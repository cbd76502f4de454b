package com.ke.retailheroes;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ke.retailheroes";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 160413;
  public static final String VERSION_NAME = "16.4.13";
}
