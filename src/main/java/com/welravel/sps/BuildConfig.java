package com.welravel.sps;

import com.welravel.sps.client.SpsClient;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.welravel.sps";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "skymovies";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.4.1";
  // Fields from product flavor: skymovies
  public static final SpsClient SPS_CLIENT = com.welravel.sps.client.SpsClient.MOVIES;
}
