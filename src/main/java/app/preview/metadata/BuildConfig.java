package app.preview.metadata;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.example.preview";
  public static final String BUILD_TYPE = "debug";
}
