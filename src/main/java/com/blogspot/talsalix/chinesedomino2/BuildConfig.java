package com.blogspot.talsalix.chinesedomino2;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.blogspot.talsalix.chinesedomino2";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 50;
    public static final String VERSION_NAME = "2.3.0";
}
