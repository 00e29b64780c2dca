package com.dorverel.app.SJ_LXCQ;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
