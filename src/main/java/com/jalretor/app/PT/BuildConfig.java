package com.jalretor.app.PT;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
