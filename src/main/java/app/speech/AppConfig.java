/*
 * Fixed build settings; ENABLED parses "true", so it is true.
 */
package app.speech;

public final class AppConfig {

    public static final boolean ENABLED = Boolean.parseBoolean("true");

    public static final String PACKAGE_NAME = "com.ixnotec.translator";

    public static final String BUILD_TYPE = "debug";
}
