package com.github.kr328.clash;

public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.idfly.app";
}
