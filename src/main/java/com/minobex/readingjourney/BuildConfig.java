package com.minobex.readingjourney;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.minobex.readingjourney";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1301;
  public static final String VERSION_NAME = "1.3.01";
  public static final String CHANNEL_CODE = "YOUR_CHANNEL_CODE";
  public static final String ACCESS_KEY = "YOUR_ACCESS_KEY";
  public static final String CERT_HASH = "YOUR_CERT_HASH";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
  public static final String SECRET_HASH = "YOUR_SECRET_HASH";
}
