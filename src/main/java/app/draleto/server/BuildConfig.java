package app.draleto.server;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "app.draleto.server";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "baidu_116";
  public static final int VERSION_CODE = 127;
  public static final String VERSION_NAME = "1.2.7";
}
