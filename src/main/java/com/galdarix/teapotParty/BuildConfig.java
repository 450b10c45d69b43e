package com.galdarix.teapotParty;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.galdarix.teapotParty";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 2016053101;
  public static final String VERSION_NAME = "1.1.1";
}
