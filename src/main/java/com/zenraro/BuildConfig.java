package com.zenraro;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.zenraro";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "isplay";
  public static final int VERSION_CODE = 2017030602;
  public static final String VERSION_NAME = "1.3.3";
}
