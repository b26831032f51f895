package com.zalvidex.pay;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
