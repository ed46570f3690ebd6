package com.quarilia.act.dmcpoc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.quarilia.act.dmcpoc";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 538651;
  public static final String VERSION_NAME = "2.16.0.538651";
}
