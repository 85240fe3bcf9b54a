package com.tencent.tmgp.tstl;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.gs2.ttl3dmb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "google";
  public static final int VERSION_CODE = 63;
  public static final String VERSION_NAME = "1.11.0.0";
  public static final boolean DEBUG = false;
  public static final String CMBI_ID = "2017462001";
}
