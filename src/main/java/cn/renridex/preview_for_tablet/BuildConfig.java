package cn.renridex.preview_for_tablet;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.renridex.preview_for_tablet";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.1.1";
  public static final int VERSION_CODE = 117;
}
