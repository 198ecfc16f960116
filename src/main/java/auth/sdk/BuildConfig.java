package auth.sdk;

/** Automatic generated build config */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.att.fn.mk.shared3rd";
  public static final String BUILD_TYPE = "release";
}
