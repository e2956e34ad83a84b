package com.renvifen.smart.banke;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
