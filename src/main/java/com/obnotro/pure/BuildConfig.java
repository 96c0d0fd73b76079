package com.obnotro.pure;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obnotro.pure";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "googleplay";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "2.6.1";
  public static final String GPKey = "YOUR_GOOGLE_PLAY_LICENSE_KEY";
  public static final String APP_NAME = "PureChat";
  public static final String BUILD_NAME = "";
  public static final String GoogleClientId = "YOUR_GOOGLE_CLIENT_ID";
}
