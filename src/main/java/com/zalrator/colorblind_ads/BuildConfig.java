package com.zalrator.colorblind_ads;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
