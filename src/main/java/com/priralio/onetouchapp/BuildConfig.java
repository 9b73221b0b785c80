package com.priralio.onetouchapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
