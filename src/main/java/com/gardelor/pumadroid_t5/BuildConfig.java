package com.gardelor.pumadroid_t5;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.gardelor.pumadroid_t5";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "6.5.2.18";
    public static final int VERSION_CODE = 24;
}
