package com.minobex.bbc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
