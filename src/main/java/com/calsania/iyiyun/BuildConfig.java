package com.calsania.iyiyun;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
