package com.sydetro.touchretouch4;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sydetro.touchretouch";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "fatGooglePlay";
  public static final int VERSION_CODE = 110;
  public static final String VERSION_NAME = "4.4.1";
  // Fields from product flavor: fat
  public static final String FLAVOR_abi = "fat";
  // Fields from product flavor: GooglePlay
  public static final String FLAVOR_market = "GooglePlay";
}
