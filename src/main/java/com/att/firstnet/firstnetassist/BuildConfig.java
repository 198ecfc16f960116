package com.att.firstnet.firstnetassist;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.att.firstnet.firstnetassist";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.14";
    public static final int VERSION_CODE = 115;
}
