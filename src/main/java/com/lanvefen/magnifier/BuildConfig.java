package com.lanvefen.magnifier;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.lanvefen.magnifier";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 429;
  public static final String VERSION_NAME = "3.9";
  public static final String bannerAdName = "tencent";
  public static final String floatAdName = "";
  public static final String interstitialAdName = "";
  public static final String nativeLAdName = "";
  public static final String nativeMAdName = "";
  public static final String nativeSAdName = "";
  public static final boolean shouldComfirmBeforeDownloadAppOnOtherAdViewClick = Boolean.parseBoolean("false");
  public static final boolean showComfirmBeforeDownloadAppOnBannerViewClick = Boolean.parseBoolean("false");
  public static final boolean showComfirmBeforeDownloadAppOnSplashAdClick = Boolean.parseBoolean("false");
  public static final String splashAdName = "tencent";
  public static final String standbyBannerAdName = "tencent";
  public static final String vedioAdName = "";
}
