package com.zalteto.taxigetme;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
